package com.ixnolia.app.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnolia.app.R;
import com.ixnolia.app.common.FontHelper;

import java.util.ArrayList;

/**
 * Base for wheel adapters. It binds item text, collects every TextView and ImageView it binds, and
 * marks selectedIndex with a larger text size and a visible image.
 */
public abstract class AbstractWheelAdapter extends BaseObservableAdapter {
    protected static final int NO_RES = 0;
    public static final int TEXT_COLOR = 0xFF101010;
    public static final int SELECTED_COLOR = 0xFF700070;
    // Default text size
    public static final int DEFAULT_TEXT_SIZE = 24;
    /**
     * Per instance, so each adapter keeps the sizes passed to its own constructor. The
     * two-argument constructor uses DEFAULT_TEXT_SIZE and 14.
     */
    private int selectedTextSize = DEFAULT_TEXT_SIZE;
    private int normalTextSize = 14;



    // Text settings
    private int textColor = TEXT_COLOR;
    private int textSize = DEFAULT_TEXT_SIZE;

    // Current context
    protected Context context;
    // Layout inflater
    protected LayoutInflater inflater;

    // Items resources
    protected int itemLayoutRes;
    protected int dropDownLayoutRes;
    protected int textViewRes;
    protected int imageViewRes;
    /**
     * Private and assigned only in the constructor, so the highlighted row is fixed for this
     * adapter's lifetime.
     */
    private int selectedIndex=0;

    // Empty items resources
    public static final int  NO_VALUE= -1;

    // TextViews
    private ArrayList<View> textViews = new ArrayList<View>();
    private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();

    /**
     * Constructor
     * @param context the current context
     * @param itemResource the resource ID for a layout file containing a TextView to use when instantiating views
     * @param itemTextResource the resource ID for a text view in the item layout
     */
    protected AbstractWheelAdapter(Context context, int itemResource, int itemTextResource, int itemSelectedIndex,
                                   int selectedTextSize, int normalTextSize) {
        this.context = context;
        itemLayoutRes = itemResource;
        textViewRes = itemTextResource;
        selectedIndex=itemSelectedIndex;
        this.selectedTextSize=selectedTextSize;
        this.normalTextSize=normalTextSize;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Constructor
     * @param context the current context
     */
    protected AbstractWheelAdapter(Context context) {
        // NO_VALUE makes items code-built TextViews, which styleTextView then formats.
        this(context, NO_VALUE);
    }

    protected AbstractWheelAdapter(Context context, int itemResource) {
        // textViewRes is NO_RES, so the inflated root itself must be the TextView. Index 0 is
        // selected, and the sizes are the default values.
        this(context, itemResource, NO_RES,0,DEFAULT_TEXT_SIZE,14);
    }

    /**
     * Gets text view.
     * @return the text view
     */
    public ArrayList<View> getTextViews() {
        return textViews;
    }

    /**
     * Gets image views.
     * @return the image views
     */
    public ArrayList<ImageView> getImageViews() {
        return imageViews;
    }

    /**
     * Gets text color.
     * @return the text color
     */
    public int getTextColor() {
        return textColor;
    }

    /**
     * Sets text color.
     * @param textColor the text color to set
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Gets text size.
     * @return the text size
     */
    public int getTextSize() {
        return textSize;
    }

    /**
     * Sets text size.
     * @param textSize the text size to set
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * Gets resource Id for item layout file
     * @return the item layout resource Id
     */
    public int getItemLayoutRes() {
        return itemLayoutRes;
    }

    /**
     * Sets resource Id for item layout file
     * @param itemResource the resource Id to set
     */
    public void setItemLayoutRes(int itemResource) {
        this.itemLayoutRes = itemResource;
    }

    /**
     * Gets resource Id for text view in item layout
     * @return the item text resource Id
     */
    public int getTextViewRes() {
        return textViewRes;
    }

    /**
     * Sets resource Id for text view in item layout
     * @param textViewResource the item text resource Id to set
     */
    public void setTextViewRes(int textViewResource) {
        this.textViewRes = textViewResource;
    }

    public int getImageViewRes() {
        return imageViewRes;
    }

    public void setImageViewRes(int imageViewRes) {
        this.imageViewRes = imageViewRes;
    }

    /**
     * Gets resource Id for drop-down item layout
     * @return the drop-down item resource Id
     */
    public int getDropDownLayoutRes() {
        return dropDownLayoutRes;
    }

    /**
     * Sets resource Id for drop-down item layout
     * @param dropDownResource the drop-down item resource Id to set
     */
    public void setDropDownLayoutRes(int dropDownResource) {
        this.dropDownLayoutRes = dropDownResource;
    }

    @Override
    public View getView(int index, View cachedView, ViewGroup parent) {
        View view = null;
        // An index outside 0..getCount()-1 returns null and leaves cachedView untouched.
        if (index >= 0 && index < getCount()) {
            if (cachedView == null) {
                view = createItemView(itemLayoutRes, parent);
            } else {
                view = cachedView;
            }
            TextView textView = findTextView(view, textViewRes);
            ImageView imageView = findImageView(view, imageViewRes);
            // The font is applied before per-index styling, but styleTextView below replaces it
            // with bold sans-serif for code-built items.
            FontHelper.getInstance(context).applyTypeface(textView);

            if (textView != null && !textViews.contains(textView)) {
                textViews.add(textView);
            }

            if (imageView != null && !imageViews.contains(imageView)) {
                imageViews.add(imageView);
            }

            if (textView != null) {
                CharSequence text = getItemText(index);
                textView.setText(text == null ? "" : text);
                // Only the size differs between the branches. Both branches must run so that a
                // recycled selected view shrinks back. Sizes are in sp.
                if(index == selectedIndex){
                    textView.setTextSize(selectedTextSize);
                    textView.setTextColor(context.getResources().getColor(R.color.main_black));

                }else {
                    textView.setTextSize(normalTextSize);
                    textView.setTextColor(context.getResources().getColor(R.color.main_black));

                }
                // This runs last, so for code-built items the textSize (default 24) overrides the
                // selected and normal sizes set just above.
                if(itemLayoutRes == NO_VALUE){
                    styleTextView(textView);
                }
            }

            if(imageView != null){
                // GONE removes the image from layout entirely on rows that are not selected.
                if(index == selectedIndex){
                    imageView.setVisibility(View.VISIBLE);
                }else {
                    imageView.setVisibility(View.GONE);
                }

            }



        }
        return view;
    }

    @Override
    public View getDropDownView(View cachedView, ViewGroup parent) {
        // dropDownLayoutRes starts at 0 (NO_RES), so without a cached view this returns null until
        // a layout is set.
        View view = cachedView;
        if (view == null) {
            view = createItemView(dropDownLayoutRes, parent);
        }
        // Only code-built TextViews are styled; inflated drop-down layouts keep their own look.
        if (dropDownLayoutRes == NO_VALUE && view instanceof TextView) {
            styleTextView((TextView) view);
        }
        return view;
    }

    /**
     *
     * @param textView text view
     */
    protected void styleTextView(TextView textView) {
        textView.setTextColor(textColor);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(textSize);
        // setLines(1) fixes the height to one line, so long text is cut rather than wrapped.
        textView.setLines(1);
        textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
    }

    /**
     * Returns text for specified item
     * @param index the item index
     * @return the text of specified items
     */
    protected abstract CharSequence getItemText(int index);

    /**
     * Finds a TextView using a particular resource ID
     * @param view the view that should contain a TextView
     * @param textResource the resource ID of a TextView within the view
     * @return the TextView, if any
     */
    private TextView findTextView(View view, int textResource) {
        TextView text = null;
        try {
            // With NO_RES, the root is used only if it is itself a TextView; otherwise the result
            // is null. An id that points at a non-TextView throws ClassCastException, which is
            // rethrown as IllegalStateException.
            if (textResource == NO_RES && view instanceof TextView) {
                text = (TextView) view;
            } else if (textResource != NO_RES) {
                text = (TextView) view.findViewById(textResource);
            }
        } catch (ClassCastException e) {
            Log.e("AbstractWheelAdapter", "You must supply a resource ID for a TextView");
            throw new IllegalStateException(
                    "AbstractWheelAdapter requires the resource ID to be a TextView", e);
        }

        return text;
    }

    /**
     * Finds a ImageView using a particular resource ID
     * @param view the view that should contain an ImageView
     * @param imageResource the resource ID of a ImageView within the view
     * @return the ImageView, if any
     */
    private ImageView findImageView(View view, int imageResource) {
        ImageView image = null;
        try {
            // Same rule as findTextView, applied to ImageView. imageViewRes defaults to 0, so the
            // root is used only if it is an ImageView.
            if (imageResource == NO_RES && view instanceof ImageView) {
                image = (ImageView) view;
            } else if (imageResource != NO_RES) {
                image = (ImageView) view.findViewById(imageResource);
            }
        } catch (ClassCastException e) {
            Log.e("AbstractWheelAdapter", "You must supply a resource ID for a TextView");
            throw new IllegalStateException(
                    "AbstractWheelAdapter requires the resource ID to be a TextView", e);
        }

        return image;
    }

    /**
     * Creates a view from resource
     * @param resource the resource ID
     * @param parent the parent view
     * @return the created view
     */
    private View createItemView(int resource, ViewGroup parent) {
        View view = null;
        // NO_VALUE builds a TextView in code and NO_RES yields null. Otherwise the layout is
        // inflated with attachToRoot false, so it gets the parent's params without being added to
        // the parent.
        if (resource != NO_VALUE) {
            if (resource == NO_RES) {
                view = null;
            } else {
                view = inflater.inflate(resource, parent, false);
            }
        } else {
            view = new TextView(context);
        }

        return view;
    }
}
