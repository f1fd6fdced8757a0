/*
 * Shows a read-only grid of homework images, one square cell per entry. Each cell loads its URL
 * into a ProcessImageView, or shows a placeholder bitmap when the URL is empty. The delete badge
 * is always hidden and progress is set to full on every cell. Tapping any cell opens
 * ImagePagerActivity over only the entries that have URLs, starting at the tapped image's place in
 * that filtered list.
 */
package com.ixnolia.app.view.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.bean.HomeWorkBitmapBean;
import com.ixnolia.app.util2.StringUtils2;
import com.ixnolia.app.view.activity.ImagePagerActivity;
import com.ixnolia.app.view.fragment.HomeWorkFragment;
import com.ixnolia.app.widget.ProcessImageView;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkImageAdapter extends BaseRecyclerAdapter2<HomeWorkBitmapBean> {

	private Activity activity;

	private final Bitmap placeholderBitmap;
	private int spanCount = 4;
	public int itemSize;
	private HomeWorkFragment fragment;

	public HomeWorkImageAdapter(Activity activity) {
		super(activity, R.layout.publish_homework_gridview_item);
		this.activity = activity;
		placeholderBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.pic_seat_square_icon);
		// The cell side is a quarter of the screen width less 8dp, which gives 270 - 24 = 246px at
		// 1080px and 3x density.
		itemSize = AppContext.screenWidth / spanCount - StringUtils2.dip2px(activity, 8f);
	}

	@Override
	protected void convert(final ItemViewHolder holder, final int position, HomeWorkBitmapBean bean) {
		ProcessImageView processImageView = holder.getView(R.id.photo_img);
		holder.setVisible(R.id.delete_img, false);
		processImageView.setProgress(100);
		if (!StringUtils2.isEmpty(bean.getUrl())) {
			holder.setImageUrl(R.id.photo_img, bean.getUrl(), R.drawable.pic_seat_square_icon, R.drawable.pic_seat_square_icon, 0.1f, itemSize, itemSize);
		} else {
			setSquareImage(processImageView, placeholderBitmap, itemSize);
		}
		processImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> imagePaths = new ArrayList<>();
				// startIndex counts the non-empty URLs before the tapped position, which is the
				// tapped image's index in imagePaths; URLs [a, "", b, c] tapped at 3 give 2, which
				// points at c.
				int startIndex = 0;
				for (int i = 0; i < dataList.size(); i++) {
					String url = dataList.get(i).getUrl();
					if (!StringUtils2.isEmpty(url)) {
						if (i < position) {
							startIndex++;
						}
						imagePaths.add(url);
					}
				}
				if (imagePaths.size() > 0) {
					// The clamp covers a tap on an empty-URL cell after the last image: [a, ""]
					// tapped at 1 counts 1, which is clamped to 0.
					startIndex = Math.min(startIndex, imagePaths.size() - 1);
					ImagePagerActivity.start(activity, imagePaths, startIndex, null, true, "照片");
				}
			}
		});
	}

	/**
	 * Forces the view into a width-by-width square before setting the bitmap, overriding whatever
	 * size the layout gave it.
	 */
	public static void setSquareImage(ImageView imageView, Bitmap bitmap, int width) {
		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = width;
		imageView.setLayoutParams(layoutParams);
		imageView.setImageBitmap(bitmap);
	}
}
