/*
 * Settings screen with one on/off option, page move, kept as an int 1 or 0 in the ConfigSetting
 * preferences under ViewPageMove. onCreate reports the screen view to Google Analytics, reads the
 * stored flag with default 1 and draws the matching image; clicks on the row go through
 * PageMoveClickListener, which toggles and saves it.
 */
package com.ks.comic.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ks.comic.view.KSComicView;
import com.ks.comic.view.R;
import com.ks.comic.view.util.MediaUtils;

public class SettingActivity extends Activity {

    KSComicView comicView;

    private LinearLayout pageMoveLayout;

    private ImageView pageMoveValue;

    int pageMoveState = 1;// 1 ON 0 OFF

    /**
     * Any flag other than 1 shows the off image.
     */
    private void updateToggleImage(ImageView valueView, int flag) {
        if (flag == 1) {
            valueView.setImageResource(R.drawable.set_on);
        } else {
            valueView.setImageResource(R.drawable.set_off);
        }
    }

    /**
     * Only the in-memory flag and its image change here; saving is left to the caller.
     */
    final void togglePageMove() {
        pageMoveState = pageMoveState == 0 ? 1 : 0;
        updateToggleImage(pageMoveValue, pageMoveState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context, cast to KSComicView, is the context used for reading and
        // writing the preference.
        this.comicView = (KSComicView) this.getApplicationContext();
        setContentView(R.layout.activity_setting);
        // gaのセッティング
        Tracker gaTracker = ((KSComicView) this.getApplication()).getTracker();
        gaTracker.setScreenName("SettingActivity");
        gaTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // gaのセッティングEnd

        this.pageMoveLayout = (LinearLayout) findViewById(R.id.setting_page_move);

        this.pageMoveValue = (ImageView) findViewById(R.id.setting_page_move_value);

        this.pageMoveLayout.setOnClickListener(new PageMoveClickListener(this));

        // ページ移動設定の初期化
        this.pageMoveState = MediaUtils.getPrefInt(this.comicView,
                "ConfigSetting", "ViewPageMove", 1);
        updateToggleImage(this.pageMoveValue, this.pageMoveState);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop so Analytics sees when this screen starts and
        // stops.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

}
