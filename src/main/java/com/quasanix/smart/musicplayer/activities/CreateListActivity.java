/*
 * Page for creating a new play list. Both buttons route to onComplete, which dispatches on the
 * ripple view id. Cancel just finishes. OK checks the title, stores a new PlayListInfo through
 * DbHelper, sends REFRESH_PLAY_LIST through EventHelper and then finishes.
 */
package com.quasanix.smart.musicplayer.activities;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.quasanix.smart.musicplayer.R;
import com.quasanix.smart.musicplayer.db.DbHelper;
import com.quasanix.smart.musicplayer.db.model.PlayListInfo;
import com.quasanix.smart.musicplayer.event.Actions;
import com.quasanix.smart.musicplayer.event.EventHelper;
import com.quasanix.smart.musicplayer.utils.StringUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * <pre>
 * desc   : 创建播放列表页面
 * </pre>
 */
@ContentView(R.layout.view_create_list)
public class CreateListActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {

    private Context context;

    @ViewInject(R.id.ok)
    private RippleView ok;

    @ViewInject(R.id.cancel)
    private RippleView cancel;

    @ViewInject(R.id.editText)
    private EditText editText;

    @ViewInject(R.id.description)
    private EditText description;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ok.setOnRippleCompleteListener(this);
        cancel.setOnRippleCompleteListener(this);
        context = this;
        //点击页面外不能关闭
        setFinishOnTouchOutside(false);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        int id = rippleView.getId();
        switch (id) {
            case R.id.cancel:
                finish();
                break;
            case R.id.ok:
                String title = editText.getText().toString();
                // When StringUtils.isStringEmpty reports the title empty, a toast is shown and the
                // method returns without finishing, so the page stays open for correction. The
                // description has no such check and may be empty.
                if (StringUtils.isStringEmpty(title)) {
                    Toast.makeText(context, getText(R.string.create_list_view_title_4), Toast.LENGTH_LONG).show();
                    return;
                }
                PlayListInfo playListInfo = new PlayListInfo();
                // Creation time is the current wall-clock time in milliseconds, and every list
                // created here gets list flag 1.
                playListInfo.setCreateTime(System.currentTimeMillis());
                playListInfo.setDescription(description.getText().toString());
                playListInfo.setListFlag(1);
                playListInfo.setTitle(title);
                // The row is inserted before the refresh event is sent, so a receiver that reloads
                // lists on that event can find the new list.
                DbHelper.insertList(playListInfo);
                //发送列表更新事件
                EventHelper.sendPlatListEvent(Actions.REFRESH_PLAY_LIST);
                finish();
                break;
        }
    }
}
