/*
 * Publishes and edits flea-market goods, starting from the web page's JS bridge. A bridge call
 * makes the WebView screen show the publish button, whose tap opens PublishFleaMarketActivity. The
 * test then picks a photo through a faked picker result and chooses a place through the province,
 * city and district screens, whose results are passed back by hand from the innermost screen
 * outward. After saving, the item is read back through ApiService.getFleaMarketInfo to check what
 * the server stored. A second test opens an existing item for editing, checks that the form is
 * filled, and saves a changed price.
 */
package com.ixnolia.app.view.activity;

import static com.ixnolia.app.view.activity.ActionActivityTest.row;
import static com.ixnolia.app.StandIn.findText;
import static com.ixnolia.app.StandIn.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnolia.app.R;
import com.ixnolia.app.StandIn;
import com.ixnolia.app.api.ApiService;
import com.ixnolia.app.application.AppContext;
import com.zhihu.matisse.internal.entity.Item;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** Flea market: from the web page's "发布宝贝" button, photo, place pickers and prices to fleaMarket_add. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class PublishFleaMarketActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.url();
    }

    /** The page's JS bridge call blyxClient.bl_cam(type, param). */
    private static void blCam(WebViewActivity web, int type, String param) throws Exception {
        // Takes the object registered as "blyxClient" from the WebView shadow and calls bl_cam on
        // it by reflection, the way the page's script would; setAccessible allows the call even
        // when the bridge class is not public.
        Object bridge = shadowOf((WebView) web.findViewById(R.id.webview)).getJavascriptInterface("blyxClient");
        java.lang.reflect.Method blCam = bridge.getClass().getMethod("bl_cam", int.class, String.class);
        blCam.setAccessible(true);
        blCam.invoke(bridge, type, param);
        // Idling the main looper runs whatever the bridge call posted before the caller checks the
        // screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Starts the screen the intent names and hands the result it set to the caller. */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Delivers the callee's result code and result intent to the caller as the answer to the given
     * request, as the system would once the callee finishes.
     */
    private static void answer(Activity caller, Intent request, Activity callee) {
        shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    @Test
    public void goodsArePublishedWithPhotoPlaceAndPrice() throws Exception {
        StandIn.logIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        WebViewActivity web = open(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("isShowSendGoods", true).putExtra("url", StandIn.url() + "/h5/flea").putExtra("title", "Flea market"));
        // With type 9 and this param, the bridge call makes the toolbar's right button read
        // "发布宝贝".
        blCam(web, 9, "{\"title\":\"Flea market\",\"buttontype\":2}");
        TextView sendGoods = web.findViewById(R.id.toolbar_right_tv);
        assertEquals("发布宝贝", sendGoods.getText().toString());
        sendGoods.performClick();
        final PublishFleaMarketActivity publish = open(PublishFleaMarketActivity.class, shadowOf(web).getNextStartedActivity());

        ((EditText) publish.findViewById(R.id.flea_title_et)).setText("Story CDs");
        ((EditText) publish.findViewById(R.id.flea_desc_et)).setText("Five CDs");
        publish.findViewById(R.id.toolbar_right_tv).performClick();
        // Saving with title and description but no photo is refused with a toast, and nothing is
        // sent.
        assertEquals("请添加图片", ShadowToast.getTextOfLatestToast());

        // the add tile opens the picker; the picked photo is shown and uploaded
        RecyclerView grid = publish.findViewById(R.id.flea_image_recyclerview);
        grid.getChildAt(0).findViewById(R.id.photo_img).performClick();
        Intent picker = shadowOf(publish).getNextStartedActivity();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cds.png");
        // Writes a real 8x8 PNG so the picker result points at an existing file the upload can
        // read.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        // A picker Item with id 7, its MIME type, the file's length and duration 0; its uri is set
        // to the file.
        Item item = new Item(7, "image/png", photo.length(), 0);
        item.uri = Uri.fromFile(photo);
        ArrayList<Item> items = new ArrayList<>();
        items.add(item);
        // The picked items go back under the picker's selection extra key, as a successful pick
        // would return them.
        shadowOf(publish).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("extra_result_selection_item", items));
        // Done when one image is shown, one file is queued in the uploader and every upload has
        // finished.
        StandIn.await(() -> publish.imageCount == 1 && publish.uploader.files.size() == 1 && publish.uploader.allUploadsFinished());

        // the place: province > city > district (index_area)
        publish.findViewById(R.id.flea_location_tv).performClick();
        Intent toProvince = shadowOf(publish).getNextStartedActivity();
        ProvinceListActivity province = open(ProvinceListActivity.class, toProvince);
        final View provinces = province.findViewById(android.R.id.content);
        StandIn.await(() -> findText(provinces, "Beijing") != null);
        row(provinces, "Beijing").performClick();
        Intent toCity = shadowOf(province).getNextStartedActivity();
        CityListActivity city = open(CityListActivity.class, toCity);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        row(city.findViewById(android.R.id.content), "Beijing City").performClick();
        Intent toDistrict = shadowOf(city).getNextStartedActivity();
        DistrictsListActivity district = open(DistrictsListActivity.class, toDistrict);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        row(district.findViewById(android.R.id.content), "Chaoyang").performClick();
        // Results are answered from the innermost screen out, district to city, city to province,
        // province to publish, so each level's pick is carried up with the one below it.
        answer(city, toDistrict, district);
        answer(province, toCity, city);
        answer(publish, toProvince, province);
        // The place is the three picked names joined with single spaces.
        assertEquals("Beijing Beijing City Chaoyang",
                ((TextView) publish.findViewById(R.id.flea_location_tv)).getText().toString());

        ((EditText) publish.findViewById(R.id.flea_discount_price_et)).setText("30");
        publish.findViewById(R.id.toolbar_right_tv).performClick();
        StandIn.await(publish::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The new item is read back as id "2", next to the existing item 1.
        JSONObject saved = new JSONObject(reply(cb -> ApiService.getFleaMarketInfo(null, "2", cb))).getJSONObject("data");
        assertEquals("Story CDs", saved.getString("title"));
        assertEquals("Beijing Beijing City Chaoyang", saved.getString("location"));
        assertEquals("30", saved.getString("discount_price"));
        // The stored image path lies under upload/FleaMarket, so the uploaded photo's server path
        // was saved, not the local file.
        assertTrue(saved.getJSONArray("images").getString(0).contains("upload/FleaMarket"));
    }

    @Test
    public void anItemOpenedForEditingIsLoadedAndSavedWithItsChanges() throws Exception {
        StandIn.logIn();
        WebViewActivity web = open(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", StandIn.url() + "/h5/flea/1").putExtra("title", "Picture book set"));
        // Type 2 with id "1" opens item 1 for editing instead of a new item.
        blCam(web, 2, "{\"id\":\"1\"}");
        final PublishFleaMarketActivity edit = open(PublishFleaMarketActivity.class, shadowOf(web).getNextStartedActivity());
        // fleaMarket_info fills the form; the saved photo is loaded from the server
        StandIn.await(() -> edit.imageCount == 1);
        final EditText title = edit.findViewById(R.id.flea_title_et);
        assertEquals("Picture book set", title.getText().toString());
        assertEquals("Beijing Beijing City Chaoyang", ((TextView) edit.findViewById(R.id.flea_location_tv)).getText().toString());

        ((EditText) edit.findViewById(R.id.flea_discount_price_et)).setText("");
        edit.findViewById(R.id.toolbar_right_tv).performClick();
        // An empty price is refused with a toast, and the edit screen stays open.
        assertEquals("请输入转让价", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.flea_discount_price_et)).setText("45");
        edit.findViewById(R.id.toolbar_right_tv).performClick();
        StandIn.await(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        JSONObject saved = new JSONObject(reply(cb -> ApiService.getFleaMarketInfo(null, "1", cb))).getJSONObject("data");
        assertEquals("45", saved.getString("discount_price"));
        // Everything before "upload/" is stripped, so the check ignores the server's host and
        // compares only the stored path.
        assertEquals("upload/FleaMarket/seed-1.png", saved.getJSONArray("images").getString(0).replaceAll(".*/(upload/)", "$1"));
    }
}
