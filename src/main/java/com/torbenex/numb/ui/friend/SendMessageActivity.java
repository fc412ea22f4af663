/*
 * Runs a chat with one friend whose name, user id and session id come from the launching intent.
 * The latest page of messages is loaded through asyncQuery, from the server or from local storage,
 * and SetShowData shows it and starts GetInstantMessageService. That service's
 * "com.charmessage.service" broadcasts then replace the list with the static CharMessageData.data.
 * Stopping at the top of the list sets loadingOlderPage and asks for an older page, so SetShowData
 * handles that result differently. A sent message appears in the list at once and is posted on a
 * worker thread. The service is stopped in onStop and started again in onRestart.
 */
package com.torbenex.numb.ui.friend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torbenex.numb.R;
import com.torbenex.numb.model.CharMessageData;
import com.torbenex.numb.service.GetInstantMessageService;
import com.torbenex.numb.ui.AlbumFriendResumeExt;
import com.torbenex.numb.ui.TorbenexBaseActivity;
import com.torbenex.numb.ui.control.SendMessageAdapter;
import com.torbenex.numb.ui.control.SyncImageLoader;
import com.torbenex.numb.util.ConstUtil;
import com.torbenex.numb.util.DialogUtil;
import com.torbenex.numb.util.HttpUtil;
import com.torbenex.numb.util.NetUtil;
import com.torbenex.numb.util.ToolsUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 发送消息
 */
public class SendMessageActivity extends TorbenexBaseActivity {

    //初始
    private int PageNum = 0;
    /**
     * The adapter is given this same list instance, which is cleared and refilled in place by
     * sending, loading and broadcasts alike.
     */
    private ArrayList<HashMap<String, String>> messagelist;

    private TextView sendmessage_title;
    private ListView sendmessage_list;
    private SendMessageAdapter listItemAdapter;
    private EditText sendmessage_edit;
    private Button sendmessage_send;
    private ImageView sendmessage_return;

    //聊天信息
    private Intent sendIntent;
    private String friendName;
    private String frienduserid;
    /**
     * sessionid can start as null and is overwritten from CharMessageData.sessionid on every load
     * result.
     */
    private String sessionid = null;
    private String chitchat;
    private ImageView message_head;
    /**
     * This is set by the scroll listener and cleared only when an older page arrives with rows.
     */
    private Boolean loadingOlderPage = false;
    private BroadcastReceiver messageReceiver;
    /*图像延时加载*/
    private SyncImageLoader syncImageLoader;
    /*首行记录*/
    private int firstItem;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sendmessage_manypeople_xml);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); //始终隐藏软键盘
        syncImageLoader = new SyncImageLoader();
        //接收参数
        sendIntent = getIntent();
        friendName = sendIntent.getStringExtra("friendName");
        frienduserid = sendIntent.getStringExtra("frienduserid");
        // The extra keys match the ones NewsManageActivity puts on its intent.
        sessionid = sendIntent.getStringExtra("sessionid");
        // setView must come first, since SetShowData, reached through initData, uses the adapter
        // and list view it creates.
        setView();
        initData();

        messageReceiver = new broadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.charmessage.service");
        // The receiver is registered on every creation and removed in onDestroy.
        registerReceiver(messageReceiver, intentFilter);


    }

    @Override
    protected void onDestroy() {
        // The adapter is cleaned before the receiver is removed and the activity goes away.
        listItemAdapter.clean();
        unregisterReceiver(messageReceiver);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Stops the instant-message service whenever the screen is hidden. SetShowData starts it again
     * after each load, and onRestart when the chat is shown again.
     */
    @Override
    protected void onStop() {
        Intent intent = new Intent();
        intent.setClass(this, GetInstantMessageService.class);
        stopService(intent);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // These extras are the same ones SetShowData passes, without the empty "intrr" extra.
        Intent intent = new Intent(this, GetInstantMessageService.class);
        intent.putExtra("userId", UserId);
        intent.putExtra("friendUserId", frienduserid);
        intent.putExtra("sessionId", sessionid);
        startService(intent);
    }

    /**
     * 初始化界面
     */
    private void setView() {
        //标题
        sendmessage_title = (TextView) findViewById(R.id.sendmessage_title);
        // The title embeds friendName as passed in, so a missing extra shows as the text "null".
        sendmessage_title.setText("与" + friendName + "的对话");

        //聊天列表
        messagelist = new ArrayList<HashMap<String, String>>();
        sendmessage_list = (ListView) findViewById(R.id.sendmessage_list);
        // The adapter is only created here; it is attached to the list in SetShowData, in the send
        // handler and in the receiver.
        listItemAdapter = new SendMessageAdapter(this, R.layout.news_user, messagelist, friendName);


        //编辑框
        sendmessage_edit = (EditText) findViewById(R.id.sendmessage_edit);
        //返回键
        sendmessage_return = (ImageView) findViewById(R.id.sendmessage_return);
        sendmessage_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SendMessageActivity.this.finish();
            }
        });
        //发送
        sendmessage_send = (Button) findViewById(R.id.sendmessage_send);
        // Paging and sending are wired only when the network is up at creation; otherwise only the
        // dialog appears and neither works while this screen lives.
        if (NetUtil.isNetworkAvailable(this)) {
            sendmessage_list.setOnScrollListener(onScrollListener);
            sendmessage_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chitchat = sendmessage_edit.getText().toString();
                    //内容不为空时发送
                    if (chitchat.length() > 0) {
                        sendmessage_edit.setText("");
                        String nowTime = getTime();
                        // The list is cleared so it holds just the new message when it goes to
                        // setArraylist.
                        messagelist.clear();
                        //返回给listAdapter值
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(getString(R.string.s_sendmessage_fromuid), UserId);
                        map.put(getString(R.string.s_sendmessage_message), chitchat);
                        map.put(getString(R.string.s_sendmessage_otime), nowTime);
                        messagelist.add(map);
                        listItemAdapter.setArraylist(messagelist);
                        sendmessage_list.setAdapter(listItemAdapter);
                        // Selecting the row at getCount scrolls to the end of the list.
                        sendmessage_list.setSelection(listItemAdapter.getCount());
                        listItemAdapter.notifyDataSetChanged();
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    // The text is URL-encoded before posting, and the current
                                    // PageNum goes with it; a failure is only printed, and the
                                    // message stays in the list.
                                    dbcu.getDataControler().GetSendManageChatData(UserId, frienduserid, sessionid, String.valueOf(PageNum), HttpUtil.urlEncode(chitchat));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }.start();
                    }
                }
            });
        }
        /*发送键判断网络状态*/
        else {
            // The dialog is shown with the application context, not the activity.
            DialogUtil.ShowDialog(getApplicationContext(), "请连接网络");
        }
        //头像
        message_head = (ImageView) findViewById(R.id.sendmessage_head);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The server query is used online and the local one offline. sessionid may still be null on the first
        // load.
        parm.put(getString(R.string.s_sendmessage_pagenum), String.valueOf(PageNum));
        parm.put(getString(R.string.s_sendmessage_frienduserid), frienduserid);
        parm.put(getString(R.string.s_sendmessage_sessionid), sessionid);
        if (NetUtil.isNetworkAvailable(this)) {
            asyncQuery.startQuery(ConstUtil.EVENT_ARG_QUERY_SENDMESSAGEDATA, parm);
        } else {
            asyncQuery.startQuery(ConstUtil.EVENT_ARG_QUERY_SENDMESSAGEDATA_FROMLOCAL, parm);
        }
    }

    /**
     * 显示数据Model
     */
    @Override
    protected void SetShowData(int token, Object data) {
        //更新会话id
        sessionid = CharMessageData.sessionid;
        // An empty older page leaves loadingOlderPage set, so the next result also takes this branch.
        if (loadingOlderPage) {
            if (((ArrayList<HashMap<String, String>>) data).size() > 0) {
                messagelist.clear();
                // The list view is briefly given an empty adapter before listItemAdapter is
                // refilled and attached again.
                sendmessage_list.setAdapter(new SendMessageAdapter(this, R.layout.news_user, null, null));
                messagelist.addAll(((ArrayList<HashMap<String, String>>) data));
                listItemAdapter.setlistdata(messagelist);
                sendmessage_list.setAdapter(listItemAdapter);
                // This selects the row at the size of the returned page: with 20 older rows, row
                // 20 is selected.
                sendmessage_list.setSelection(((ArrayList<HashMap<String, String>>) data).size());
                listItemAdapter.notifyDataSetChanged();
                loadingOlderPage = false;
            }
        } else {
            if (((ArrayList<HashMap<String, String>>) data).size() > 0) {
                messagelist.clear();
                messagelist.addAll(((ArrayList<HashMap<String, String>>) data));
                // The latest-page branch also passes the user's and the friend's picture paths
                // from CharMessageData.
                listItemAdapter.setData(messagelist, CharMessageData.uavPath, CharMessageData.favPath);
                sendmessage_list.setAdapter(listItemAdapter);
                sendmessage_list.setSelection(listItemAdapter.getCount());
                listItemAdapter.notifyDataSetChanged();
            }
            // The friend's picture is loaded after every latest-page result, even an empty one.
            download();
        }

        // The message service is started after every result, older pages too, with the session id
        // just taken from CharMessageData.
        Intent intent = new Intent();
        intent.putExtra("intrr", "");
        intent.putExtra("userId", UserId);
        intent.putExtra("friendUserId", frienduserid);
        intent.putExtra("sessionId", sessionid);
        intent.setClass(this, GetInstantMessageService.class);
        startService(intent);

    }

    private String getTime() {
        // The time comes out as hours and minutes in 24-hour form, such as 14:05, in the device's
        // default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    /**
     * 下载图片
     */
    private void download() {
        // The picture is fetched only when ToolsUtil.pathjpg accepts favPath; otherwise the
        // default photo is shown.
        if (ToolsUtil.pathjpg(CharMessageData.favPath)) {
            syncImageLoader.loadImage(message_head, 1012, CharMessageData.favPath, imageLoadListener);
        } else {
            message_head.setBackgroundResource(R.drawable.photo);
        }
    }

    /**
     * 图像加载
     */
    SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {

        @Override
        public void onError(Integer t) {

        }

        @Override
        public void onImageLoad(ImageView v, Integer t, Drawable drawable) {
            // The loaded picture is set as the background of the ImageView passed back, then
            // redrawn.
            v.setBackgroundDrawable(drawable);
            v.postInvalidate();
            // The tap that opens the friend's profile is wired only after a picture has loaded, so
            // the default photo opens nothing.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击跳转到好友的简历界面展示
                    Intent intent = new Intent();
                    intent.putExtra("FriendId", frienduserid);
                    intent.putExtra("FriendName", friendName);
                    intent.setClass(getApplicationContext(), AlbumFriendResumeExt.class);
                    startActivity(intent);
                }
            });
        }
    };

    /**
     * 滚动更新方法
     */
    protected AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Each stop at the top increments PageNum and requests an older page from the server.
            // This includes repeated stops at the top.
            if ((firstItem == 0) && (scrollState == SCROLL_STATE_IDLE)) {
                loadingOlderPage = true;
                PageNum++;
                // parm is rewritten with the current PageNum and sessionid, so the request uses
                // the session id from the latest result.
                parm.put(getString(R.string.s_sendmessage_pagenum), String.valueOf(PageNum));
                parm.put(getString(R.string.s_sendmessage_frienduserid), frienduserid);
                parm.put(getString(R.string.s_sendmessage_sessionid), sessionid);
                // Older pages are always asked for with the server query; this listener is
                // installed only when the network was up.
                asyncQuery.startQuery(ConstUtil.EVENT_ARG_QUERY_NEXTSENDMESSAGEDATA, parm);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // The first visible row is stored for the next scroll-state change, where 0 means the
            // top is reached.
            firstItem = firstVisibleItem;
        }
    };
    /**
     * 服务器接收实时消息
     */
    private class broadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The rows are taken from the static CharMessageData.data rather than from the object
            // in this extra.
            CharMessageData charMessageData = (CharMessageData) intent.getSerializableExtra("data");
            if (CharMessageData.data.size() > 0) {
                // A non-empty broadcast replaces the whole list; an empty one leaves the rows
                // already shown.
                messagelist.clear();
                messagelist.addAll((CharMessageData.data));
                listItemAdapter.setServerData(messagelist);
                sendmessage_list.setAdapter(listItemAdapter);
                sendmessage_list.setSelection(listItemAdapter.getCount());
                listItemAdapter.notifyDataSetChanged();
            }
        }
    }

    /*Activity类销毁页面*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes on key down and is consumed; other keys reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
            finish();
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

}
