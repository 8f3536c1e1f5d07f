/*
 * Shows the app's version name and a PRO or FREE state, and in the free state offers a control
 * that opens the app's store page. onCreate does all the work: it reads the version from the
 * package manager, asks VersionUtils.checkPro which state applies, sets the icon, badge and button
 * visibility to match, and attaches the store-opening listener.
 */
package com.quasanix.smart.musicplayer.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.matrixxun.starry.badgetextview.MaterialBadgeTextView;
import com.quasanix.smart.musicplayer.R;
import com.quasanix.smart.musicplayer.utils.VersionUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.view_about)
public class AboutActivity extends BaseActivity {
    private Context context;
    @ViewInject(R.id.badge)
    private MaterialBadgeTextView badge;
    @ViewInject(R.id.icon)
    private ImageView icon;
    @ViewInject(R.id.ver)
    private TextView ver;
    @ViewInject(R.id.pro)
    private RippleView pro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the anonymous listener below can reach the activity, where this would mean the
        // listener.
        context = this;
        PackageManager pm = getPackageManager();
        PackageInfo pi = null;
        // Everything, including the PRO check and the listener, sits inside this try, so if the
        // package lookup throws NameNotFoundException the screen keeps its layout defaults.
        try {
            pi = pm.getPackageInfo(getPackageName(), 0);
            String versionNum = pi.versionName;
            ver.setText(versionNum);


            if (VersionUtils.checkPro(this)) {
                icon.setImageDrawable(getDrawable(R.drawable.icon512));
                badge.setText("PRO");
                // INVISIBLE rather than GONE keeps the button's space in the layout.
                pro.setVisibility(View.INVISIBLE);
            } else {
                icon.setImageDrawable(getDrawable(R.drawable.icon512_free));
                badge.setText("FREE");
                pro.setVisibility(View.VISIBLE);
            }


            pro.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        String URL = "market://details?id=com.quasanix.smart.musicplayer";
                        intent.setData(Uri.parse(URL));
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(context, "you can search 'com.quasanix.smart.musicplayer' in google play", Toast.LENGTH_LONG).show();
                    }

                }
            });

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
