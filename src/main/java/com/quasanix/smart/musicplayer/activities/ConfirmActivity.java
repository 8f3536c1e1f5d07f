package com.quasanix.smart.musicplayer.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.quasanix.smart.musicplayer.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * <pre>
 * desc   : 确认对话框
 * </pre>
 * Shows the "title" and "content" extras. OK returns RESULT_OK, Cancel returns RESULT_CANCEL;
 * leaving any other way gives the default RESULT_CANCELED.
 */
@ContentView(R.layout.view_confirm)
public class ConfirmActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {

    /**
     * Differs from ListSelectorActivity.REQUEST_CODE, since a caller may check both codes in turn.
     */
    public static int REQUEST_CODE = 2;
    public static int RESULT_CANCEL = RESULT_FIRST_USER;

    @ViewInject(R.id.title)
    private TextView title;

    @ViewInject(R.id.content)
    private TextView content;

    @ViewInject(R.id.ok)
    private RippleView ok;

    @ViewInject(R.id.cancel)
    private RippleView cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText(getIntent().getStringExtra("title"));
        content.setText(getIntent().getStringExtra("content"));
        ok.setOnRippleCompleteListener(this);
        cancel.setOnRippleCompleteListener(this);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Both buttons share this listener and are told apart by view id.
        switch (rippleView.getId()) {
            case R.id.ok:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.cancel:
                setResult(RESULT_CANCEL);
                finish();
                break;
        }
    }
}
