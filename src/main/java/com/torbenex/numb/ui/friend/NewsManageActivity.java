/*
 * Shows the user's list of conversations, loading it a page at a time through the inherited
 * asyncQuery, from the server when the network is up and from local storage when it is not. Each
 * result lands in SetShowData, which refills the one list the adapter was built on. A list service
 * started in onStart broadcasts "com.newsmanage.service", and the receiver swaps in the static
 * CharMessageData.newsdata when it differs from the copy kept in serviceNews. Stopping at the
 * bottom of the list asks for the next page, and a tapped row opens SendMessageActivity. Clearing
 * all sessions runs on a worker thread and reports back through handleMessage.
 */
package com.torbenex.numb.ui.friend;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torbenex.numb.R;
import com.torbenex.numb.model.CharMessageData;
import com.torbenex.numb.service.NawsManagelistService;
import com.torbenex.numb.ui.TorbenexBaseActivity;
import com.torbenex.numb.ui.control.NewsManageAdapter;
import com.torbenex.numb.util.ConstUtil;
import com.torbenex.numb.util.DialogUtil;
import com.torbenex.numb.util.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 消息管理
 */
public class NewsManageActivity extends TorbenexBaseActivity {

    /*当前Activity标示*/
    private final String Activity_TAG = "ACTIVITY_TAG_USERMESSAGE";
    /*返回键*/
    private ImageView newsManage_editnews;
    private ListView newsmanage_list;
    //服务
    private NewsManageReceiver newsMessageReceiver;
    private TextView tt;
    private LinearLayout ll;
    private ImageView newsManage_deleteall;
    //用于适配器的更新
    private NewsManageAdapter newsManageAdapter;
    //保存service中的信息
    private ArrayList<HashMap<String, String>> serviceNews;
    /**
     * The adapter is built on this list instance, so it is always cleared and refilled in place
     * and never replaced; a new list would no longer match what the adapter holds.
     */
    private ArrayList<HashMap<String, String>> newsmessagelist;
    /*用于更新第几页及加载第几页*/
    private int PageNum = 0;
    /*更新位置*/
    private int VisibleItem = 0;
    /*加载完成*/
    private boolean loadBool;
    /*底部刷新标示*/
    private boolean isRefreshFoot;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.news_xml);
        super.onCreate(savedInstanceState);
        setBottomMenuButtonState(2);
        // Without a login nothing below runs, the receiver stays null, and onDestroy relies on
        // that null check before it unregisters.
        if (CheckLogin()) {
            // serviceNews must exist before the receiver is registered, because onReceive calls
            // methods on it unconditionally.
            serviceNews = new ArrayList<HashMap<String, String>>();
            // setView has to run before initData, because SetShowData uses the adapter, the list
            // view and the clear button that setView creates.
            setView();
            initData();
            registReceiver();
            newsMessageReceiver = new NewsManageReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.newsmanage.service");
            // The receiver is registered only on the logged-in path, and onDestroy removes it.
            registerReceiver(newsMessageReceiver, intentFilter);

        } else {
            GotoLogin(Activity_TAG);
        }
    }

    @Override
    protected void onStart() {
        // The list service is started each time the screen becomes visible, not only on creation.
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), NawsManagelistService.class);
        startService(intent);
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // The receiver is null when the login check failed in onCreate, so there is nothing to
        // unregister.
        if (newsMessageReceiver != null)
            unregisterReceiver(newsMessageReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        setBottomMenuButtonState(2);
        super.onResume();
    }

    /**
     * 初始化页面控件
     */
    private void setView() {
        //返回键
        newsManage_editnews = (ImageView) findViewById(R.id.newsManage_editnews);
        // The header image works as a back button and just finishes the screen.
        newsManage_editnews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsManageActivity.this.finish();
            }
        });
        //列表控件
        newsmessagelist = new ArrayList<HashMap<String, String>>();
        newsmanage_list = (ListView) findViewById(R.id.newsmanage_list);
        newsManageAdapter = new NewsManageAdapter(NewsManageActivity.this, R.layout.news_xmlitem, newsmessagelist);
        newsmanage_list.setAdapter(newsManageAdapter);
        // The scroll listener drives paging: onScroll notes whether the last row is visible, and
        // onScrollStateChanged asks for the next page.
        newsmanage_list.setOnScrollListener(onScrollListener);
        //消息列表点击
        newsmanage_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The friend id, session id and name are read from the tapped row's own TextViews,
                // so what is passed on is exactly what the row shows.
                TextView friend = (TextView) view.findViewById(R.id.newsmessage_friendid);
                String friendid = friend.getText().toString().trim();
                //隐藏未读消息提示
                TextView textnum = (TextView) view.findViewById(R.id.newsmessage_unread);
                // Only the tapped view's badge is hidden; the row's map in newsmessagelist is left
                // as it was.
                textnum.setVisibility(View.INVISIBLE);
                TextView session = (TextView) view.findViewById(R.id.newsmessage_sid);
                String sid = session.getText().toString().trim();
                TextView name = (TextView) view.findViewById(R.id.newsmessage_name);
                String friendname = name.getText().toString().trim();
                // The extra keys "friendName", "frienduserid" and "sessionid" are the ones
                // SendMessageActivity reads in its onCreate.
                Intent intent = new Intent();
                intent.putExtra("friendName", friendname);
                intent.putExtra("frienduserid", friendid);
                intent.putExtra("sessionid", sid);
                intent.setClass(getApplicationContext(), SendMessageActivity.class);
                startActivity(intent);

            }
        });
        //消息清空
        newsManage_deleteall = (ImageView) findViewById(R.id.newsManage_deleteall);
    }

    //默认加载方法
    private void initData() {
        // The current PageNum goes into the shared parm map. The server query is used when the network
        // is up and the local one when it is not, and both results arrive in SetShowData.
        parm.put(getString(R.string.s_newsmessage_pagenum), String.valueOf(PageNum));
        if (NetUtil.isNetworkAvailable(this)) {
            asyncQuery.startQuery(ConstUtil.EVENT_ARG_QUERY_NEWSMESSAGEDATA, parm);
        } else {
            asyncQuery.startQuery(ConstUtil.EVENT_ARG_QUERY_NEWSMESSAGEDATA_FROMLOCAL, parm);
        }
    }

    @Override
    protected void SetShowDataView() {
        super.SetShowDataView();
        // The small loading footer is looked up again each time, and the null check covers a
        // layout without it.
        mLayout = (LinearLayout) findViewById(R.id.native_loading_view_little);
        if (mLayout != null) {
            mLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void SetShowLoadingDataView() {
        // The base implementation is not called here, so only the footer is shown; the scroll
        // listener calls this just before it requests the next page.
        mLayout = (LinearLayout) findViewById(R.id.native_loading_view_little);
        if (mLayout != null) {
            mLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载数据
     */
    @Override
    protected void SetShowData(int token, Object data) {
        // loadBool is set on every result, empty ones too, so the scroll listener may ask for
        // another page after any reply.
        loadBool = true;
        // A non-empty result replaces the whole list rather than appending to it.
        if (((ArrayList<HashMap<String, String>>) data).size() > 0) {
            newsmessagelist.clear();
            newsmessagelist.addAll(((ArrayList<HashMap<String, String>>) data));
            newsManageAdapter.setData(newsmessagelist);
            // This jumps to the first row of the page just asked for: with page size N and PageNum
            // 2 it selects row 2N.
            newsmanage_list.setSelection(PageNum * ConstUtil.PAGE_LIST_SHOW_NUM);
            newsManageAdapter.notifyDataSetChanged();
            SetShowDataView();
        } else {
            // With rows already on screen showNotNews only hides the footer; with none it shows
            // the empty panel.
            showNotNews();
        }


        /*清空消息记录*/

        newsManage_deleteall.setOnClickListener(new View.OnClickListener() {
            // Holds the worker thread's result. SetShowData installs a fresh listener on each
            // result, so each click handler has its own copy.
            String error = "";

            @Override
            public void onClick(View v) {
                // The adapter is refreshed before isEmpty is checked, so the check sees its
                // current row count.
                newsManageAdapter.notifyDataSetChanged();
                //判断消息是否为空如果不为空执行以下语句
                if (newsManageAdapter.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "消息已为空", Toast.LENGTH_SHORT).show();
                } else {
                    /*弹出警告提示框*/
                    AlertDialog.Builder builder = new AlertDialog.Builder(NewsManageActivity.this);
                    /*添加标题*/
                    builder.setTitle("消息提醒");
                    /*添加内容*/
                    builder.setMessage("消息清空后将无法查看之前的沟通记录！");
                    /*添加取消按钮*/
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    /*确认按钮*/
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The delete runs off the UI thread. The result "0" counts as success,
                            // and any other value, or none (no connection), is a failure. The
                            // list and the screen are updated only through the handler, with
                            // message 0 for success and 1 for failure.
                            new Thread() {
                                @Override
                                public void run() {
                                    // This runs on the worker thread; the UI is touched only
                                    // later, in handleMessage.
                                    error = dbcu.getDataControler().DeleteSession(UserId, null, "1");
                                    if ("0".equals(error)) {
                                        // Any still-queued message 0 is dropped before the new
                                        // message is sent.
                                        handler.removeMessages(0);
                                        Message m = handler.obtainMessage(0);
                                        handler.sendMessage(m);
                                    } else {
                                        handler.removeMessages(0);
                                        Message m = handler.obtainMessage(1);
                                        handler.sendMessage(m);
                                    }
                                }
                            }.start();
                        }
                    });
                    // The dialog is built and shown only when the adapter has rows.
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        });
    }

    /*完成管理列表消息清空*/
    @Override
    public boolean handleMessage(Message msg) {
        // The message codes come from the clear-all worker thread: 0 after the server returned
        // "0", and 1 otherwise.
        switch (msg.what) {
            //删除全部消息并返回成功
            case 0:
                // After success, the list and the rows of the adapter in use are emptied here, on
                // the UI thread, so later loads, broadcasts and the clear button see the same
                // adapter, and showNotNews takes its empty branch.
                newsmessagelist.clear();
                newsManageAdapter.clean();
                newsManageAdapter.notifyDataSetChanged();
                // This confirms the clear; showNotNews then finds the list empty and switches to
                // the empty panel.
                DialogUtil.ShowDialog(this, getString(R.string.setting_deleterfriend_show));
                showNotNews();
                break;
            //删除全部信息并返回失败
            case 1:
                // On failure the list and adapter keep their rows.
                DialogUtil.ShowDialog(this, getString(R.string.setting_deleterfriend_showerror));
                break;

        }
        return false;
    }

    //没有信息显示
    private void showNotNews() {
        // The branch depends on newsmessagelist, not on the adapter, so it must be emptied first,
        // as handleMessage does.
        if (newsmessagelist.size() > 0) {
            LinearLayout inflaterlittle = (LinearLayout) findViewById(R.id.native_loading_view_little);
            inflaterlittle.setVisibility(View.INVISIBLE);
        } else {
            // The loading view, error view and list panel are all hidden, so only the empty panel
            // remains on screen.
            LinearLayout inflaterview = (LinearLayout) findViewById(R.id.native_loading_view);
            inflaterview.setVisibility(View.INVISIBLE);
            LinearLayout inflatererror = (LinearLayout) findViewById(R.id.RequestError);
            inflatererror.setVisibility(View.INVISIBLE);
            LinearLayout inflater = (LinearLayout) findViewById(R.id.public_alldata_list);
            inflater.setVisibility(View.INVISIBLE);
            RelativeLayout relative = (RelativeLayout) findViewById(R.id.newsmanage_icon);
            relative.setVisibility(View.VISIBLE);
            ImageView imgView = (ImageView) relative.findViewById(R.id.newsmanage_image);
            // The listener is set again each time the empty panel is shown; tapping the image
            // opens FriendManageActivity.
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), FriendManageActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    /*返回键*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes only on its first press, not on auto-repeat, and is always consumed. Other
        // keys, such as volume, reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * 滚动更新方法
     */
    protected AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 判断当前滚动状态
            // A new page is asked for only when the one asked for last has arrived (loadBool).
            if (scrollState == SCROLL_STATE_IDLE && isRefreshFoot) {
                if (loadBool) {
                    // loadBool is cleared before the request, so more idle stops at the bottom do
                    // nothing until SetShowData runs: from PageNum 0 one stop sends page 1, and
                    // later stops wait for that reply.
                    loadBool = false;
                    PageNum++;
                    SetShowLoadingDataView();
                    // initData writes the incremented PageNum into parm, so the request carries
                    // the new page.
                    initData();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            VisibleItem = firstVisibleItem;
            // The last row is visible when first plus visible count reaches the total: first 10,
            // visible 5 and total 15 give 15 == 15, so the next idle stop pages.
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                isRefreshFoot = true;
            } else {
                isRefreshFoot = false;
            }
        }
    };

    /**
     * 消息管理接收service服务
     */
    private class NewsManageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The rows are read from the static CharMessageData.newsdata rather than from the
            // object in this extra.
            CharMessageData charMessageData = (CharMessageData) intent.getSerializableExtra("newsdata");
            // An empty broadcast is ignored, and the rows already shown stay.
            if (CharMessageData.newsdata.size() > 0) {
                if (serviceNews.isEmpty() && serviceNews == null) {
                    serviceNews.addAll(CharMessageData.newsdata);
                    newsmessagelist.clear();
                    newsmessagelist.addAll(CharMessageData.newsdata);
                    newsManageAdapter.setServiceData(newsmessagelist);
                    newsManageAdapter.notifyDataSetChanged();
                } else {
                    // ArrayList.equals compares element by element and HashMap.equals compares
                    // entries, so a broadcast with the same rows causes no refresh.
                    if (!serviceNews.equals(CharMessageData.newsdata)) {
                        // serviceNews keeps its own copy of the rows for the next comparison,
                        // while newsmessagelist is refilled separately for the adapter.
                        serviceNews.clear();
                        serviceNews.addAll(CharMessageData.newsdata);
                        newsmessagelist.clear();
                        newsmessagelist.addAll(CharMessageData.newsdata);
                        newsManageAdapter.setServiceData(newsmessagelist);
                        newsManageAdapter.notifyDataSetChanged();
                    }
                }

            }
        }
    }
}
