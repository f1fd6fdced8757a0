package com.ixnolia.app.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ixnolia.app.R;
import com.ixnolia.app.application.AppContext;
import com.ixnolia.app.common.FontHelper;
import com.ixnolia.app.util2.NetworkUtils2;
import com.ixnolia.app.okhttp.OkHttpManager;
import com.umeng.socialize.UMShareAPI;

/**
 * Describe: PDF阅览器
 */

public class MyMuPDFActivity extends MuPDFActivity {
    private int materialType = 0;
    private int materialId = 0;
    private String materialName = "";
    private String videoUrl = "";
    private int collectionId;
    private boolean showCollect = true;
    private int oldCollectId = -1;
    private int newCollectId = -1;


    enum AnnotationTool {Highlight, Underline, StrikeOut, Ink, CopyText}

    enum ToolbarMode {Main, Search, Annot, Delete, More, Accept}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        materialType = getIntent().getIntExtra("material_type", 0);
        materialId = getIntent().getIntExtra("material_id", 0);
        // If the "name" extra is absent, getStringExtra returns null and replaces the "" default.
        materialName = getIntent().getStringExtra("name");
        // The key is read as "video_rul". Senders must use exactly this spelling.
        videoUrl = getIntent().getStringExtra("video_rul");
        collectionId = getIntent().getIntExtra("collection_id", 0);
        showCollect = getIntent().getBooleanExtra("isShowCollect", true);
        // The incoming collection id is kept as oldCollectId. newCollectId is reset to -1 and both
        // are sent back when the viewer closes.
        oldCollectId = collectionId;
        newCollectId = -1;
        // The back-icon and collect listeners are attached only when titleTv is non-null.
        if (titleTv != null) {
            titleTv.setText(materialName);
            titleTv.setTextColor(Color.parseColor("#333333"));
            toolbar_left_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("oldCollectId", oldCollectId);
                    intent.putExtra("newCollectId", newCollectId);
                    intent.putExtra("materialId", materialId);
                    // This broadcast of oldCollectId, newCollectId and materialId is built the
                    // same way in onKeyDown and onBackPressed. Keep all three copies in step.
                    intent.setAction("GARVAFEN_SHOU_CANG_STATE");
                    sendBroadcast(intent);
                    finish();
                }
            });


            collectBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When offline, the collect button only shows a retry toast and returns.
                    if (!NetworkUtils2.isNetworkConnected()) {
                        AppContext.showToast(getResources().getString(R.string.network_exception_retry_again));
                        return;
                    }
                }
            });


        }
        initFonts();
    }

    /**
     * 初始化字体
     */
    private void initFonts() {
        TextView[] textArr = {mPageNumberView, mInfoView, titleTv};
        for (int i = 0; i < textArr.length; i++) {
            FontHelper.getInstance(this).applyTypeface(textArr[i]);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to UMShareAPI so the share SDK gets the result of activities it
        // started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Cancels the OkHttp requests tied to this activity before the parent tears down.
        OkHttpManager.getInstanceWithHeaders().cancel(this);
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key without calling super.onKeyDown. With unsaved
        // changes onBackPressed shows the save dialog; otherwise the activity broadcasts the
        // collect state and finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (core != null && core.hasChanges()) {
                onBackPressed();
                return true;
            }
            Intent intent = new Intent();
            intent.putExtra("oldCollectId", oldCollectId);
            intent.putExtra("newCollectId", newCollectId);
            intent.putExtra("materialId", materialId);
            intent.setAction("GARVAFEN_SHOU_CANG_STATE");
            sendBroadcast(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Both dialog buttons broadcast and finish; only the positive one calls core.save first.
        if (core.hasChanges()) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == AlertDialog.BUTTON_POSITIVE)
                        core.save();

                    Intent intent = new Intent();
                    intent.putExtra("oldCollectId", oldCollectId);
                    intent.putExtra("newCollectId", newCollectId);
                    intent.putExtra("materialId", materialId);
                    intent.setAction("GARVAFEN_SHOU_CANG_STATE");
                    sendBroadcast(intent);
                    finish();
                }
            };

            AlertDialog alert = mAlertBuilder.create();
            alert.setTitle("MuPDF");
            alert.setMessage(getString(R.string.document_has_changes_save_them_));
            alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes), listener);
            alert.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no), listener);
            alert.show();
        } else {
            // With no unsaved changes, the parent's handling runs and no collect-state broadcast
            // is sent.
            super.onBackPressed();
        }
    }
}
