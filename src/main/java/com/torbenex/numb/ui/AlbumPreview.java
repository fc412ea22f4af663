/*
 * Pages through the logged-in user's album images, starting on the album whose id came in the
 * intent. onCreate builds the adapter and pager, reads the stored user id and the album id, then
 * starts one query. The nested handler sends the query to a shared worker thread, which loads the
 * album info and replies on the UI thread; SetShowData then appends the rows, sets the page count
 * and jumps to the matching page. While a page scrolls, the image url at the current position goes
 * to the adapter.
 */
package com.torbenex.numb.ui;

import android.content.ContentResolver;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.torbenex.numb.R;
import com.torbenex.numb.ui.control.AlbumFragmentAdapter;
import com.torbenex.numb.util.ConstUtil;
import com.torbenex.numb.util.DataBaseContextUtil;
import com.torbenex.numb.util.SharedPreferencesUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class AlbumPreview extends FragmentActivity
{
	private final String Activity_TAG = ConstUtil.ACTIVITY_TAG_ALBUMPREVIEW;
	
	private ViewPager mPager;
	private AlbumFragmentAdapter mAdapter;
	private String Album_oid = "";
	protected HashMap<String , String> parm = new HashMap<String, String>();
	private ArrayList<HashMap<String, String>> listItem;
	private AlbumAsyncQueryHandler asyncQuery;
	protected SharedPreferencesUtil spu;
	protected DataBaseContextUtil dbcu;
	protected String UserId;
	// One worker looper for every preview, made by the first one.
	private static Looper sLooper = null;
	
	
	public void onCreate(Bundle savedInstanceState)
	{
		 setContentView(R.layout.albumpreview); 
		 super.onCreate(savedInstanceState);
	        mAdapter = new AlbumFragmentAdapter(getSupportFragmentManager(),AlbumPreview.this);

	        mPager = (ViewPager) findViewById(R.id.pager);
	        mPager.setAdapter(mAdapter);
	        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

				public void onPageScrollStateChanged(int state) {					
				}

				// Called repeatedly while dragging; each call passes the url at position, so
				// listItem must already hold that entry.
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					String image_url = listItem.get(position).get(getString(R.string.s_Album_image));
					mAdapter.setIndex(position,image_url);
				}

				public void onPageSelected(int position) {
					
				}
	        });
	  
	        // Preferences, database access and UserId are set before initData, since the worker
	        // thread reads dbcu and UserId.
	        asyncQuery = new AlbumAsyncQueryHandler(this.getContentResolver());
	        spu = SharedPreferencesUtil.Instance(AlbumPreview.this);
			UserId = spu.GetUserConfigInfo().getUserId();
			dbcu = DataBaseContextUtil.Instance(AlbumPreview.this);
		    listItem = new ArrayList<HashMap<String, String>>();
		    // Read as a CharSequence and cast to String; getAlbumIndex calls equals on it, so the
		    // extra must be present.
		    Album_oid = (String) getIntent().getCharSequenceExtra(getString(R.string.s_Album_oid));
	        initData();
	}
	
	private void initData()
	{
		// Queries by the logged-in user's id, not by any id from the intent.
		parm.put(getString(R.string.s_AlbumList_UserID), UserId);
		asyncQuery.startQuery(ConstUtil.EVENT_ARG_QUERY_ALBUMINFO, parm);
	}
	
	protected void SetShowData(int token,Object result)
	{
		if (result != null){
			// A null or empty result leaves the pager with no pages set.
			listItem.addAll((ArrayList<HashMap<String, String>>)result);
			if(listItem.size() > 0){
				mAdapter.setCount(listItem.size());
		        mAdapter.notifyDataSetChanged();
		        int index = getAlbumIndex(Album_oid);
		        String image_url = listItem.get(index).get(getString(R.string.s_Album_image));
		        mPager.setCurrentItem(index);
		        mAdapter.setIndex(index,image_url);
			}
		}
	}
	
	/**
	 * Linear scan that keeps the last match, returning 0 when nothing matches: ids "a", "b", "a"
	 * searched for "a" give 2, and "c" gives 0.
	 */
	private int getAlbumIndex(String album_oid)
	{
		int result = 0;
		for(int i = 0; i < listItem.size(); i++){
			if(album_oid.equals(listItem.get(i).get(getString(R.string.s_Album_oid)))){
				result = i;
			}
		}
		return result;
	}	
	
	 /**
	  * Lives on the thread that creates it (the UI thread here). startQuery packs the parameters
	  * into WorkerArgs for the worker looper; WorkerHandler fills the result and replies to this
	  * handler with the same token; handleMessage then calls onQueryComplete, which forwards to
	  * SetShowData.
	  */
	 public class AlbumAsyncQueryHandler  extends Handler {
	        protected class WorkerArgs {
	            public Handler handler;
	            public HashMap<String, String> parameter;
	            public Object result;
	        }
	        
	        protected class WorkerHandler extends Handler {
	            public WorkerHandler(Looper looper) {
	                super(looper);
	            }

	            @Override
	            public void handleMessage(Message msg) {
	                // mResolver is weak; if the resolver was collected, no reply is sent and
	                // SetShowData never runs.
	                final ContentResolver resolver = mResolver.get();
	                if (resolver == null)
	                    return;
	                WorkerArgs args = (WorkerArgs) msg.obj;
	                int token = msg.what;
	                
	                // Only the album-info token loads data; any other token, or an exception,
	                // replies with a null result, which SetShowData ignores.
	                switch (token) {
	                    case ConstUtil.EVENT_ARG_QUERY_ALBUMINFO:{	
	                    	
	                    	try {
	                    		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
	                    		result = dbcu.getDataControler().GetAlbumInfo(UserId, "");
	                    		args.result = result; 
	                    	
	                    	} catch (Exception e) {
	                    	            e.printStackTrace();
	                    	}
	                    	break;
	                    }
	                        
	                }

	                Message reply = args.handler.obtainMessage(token);
	                reply.obj = args;
	                // arg1 is copied so the reply still carries EVENT_ARG_QUERY for the switch in
	                // handleMessage.
	                reply.arg1 = msg.arg1;
	                reply.sendToTarget();
	            }
	        }

	        final WeakReference<ContentResolver> mResolver;

	        private Handler mWorkerThreadHandler;

	        /**
	         * Marks query replies in arg1; replies with any other arg1 are ignored.
	         */
	        private static final int EVENT_ARG_QUERY = 100;

	        protected Handler createHandler(Looper looper) {
	        	return new WorkerHandler(looper);
	        }

	        public AlbumAsyncQueryHandler(ContentResolver cr) {
	            mResolver = new WeakReference<ContentResolver>(cr);
	            // The worker thread is created by the first preview and its looper is shared by the
	            // later ones; getLooper waits until the thread's looper exists.
	            synchronized (TorbenexBaseActivity.MyAsyncQueryHandler.class) {
	    	            // The lock is the base activity's handler class, so this check excludes
	    	            // any other code synchronized on that class.
	    	            if (sLooper == null) {
	    	                HandlerThread thread = new HandlerThread("AsyncQueryWorker");
	    	                thread.start();
	    	                
	    	                sLooper = thread.getLooper();
	    	            }
	    	        }
	            // Each handler gets its own WorkerHandler, but all share sLooper, so queries from
	            // every preview run one at a time on that one thread.
	            mWorkerThreadHandler = createHandler(sLooper);
	        }

	        public void startQuery(int token, HashMap<String, String> parameter) {
	        	// The token becomes msg.what, which picks the worker branch and is copied into the
	        	// reply.
	        	Message msg = mWorkerThreadHandler.obtainMessage(token);
	            msg.arg1 = EVENT_ARG_QUERY;

	            WorkerArgs args = new WorkerArgs();
	            args.handler = this;
	            // The map travels with the message, but the album-info branch does not read it and
	            // uses UserId directly.
	            args.parameter = parameter;
	            msg.obj = args;

	            mWorkerThreadHandler.sendMessage(msg);
	        }

	        protected void onQueryComplete(int token, Object result) {
	        	// Runs on this handler's thread, so SetShowData can touch views.
	        	AlbumPreview.this.SetShowData(token, result);
	        }

	        @Override
	        public void handleMessage(Message msg) {
	            WorkerArgs args = (WorkerArgs) msg.obj;

	            int token = msg.what;
	            int event = msg.arg1;

	            switch (event) {
	                case EVENT_ARG_QUERY:
	                    onQueryComplete(token, args.result);
	                    break;
	            }
	        }
	    }
	
}
