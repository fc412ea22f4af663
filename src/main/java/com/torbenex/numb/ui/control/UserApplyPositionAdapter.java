/*
 * Lets SimpleAdapter's normal map-to-view binding fill each row, then sets a click listener on the
 * row's invite button. The listener reads the job id from that row's data map and passes it to the
 * StartAct callback.
 */
package com.torbenex.numb.ui.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.torbenex.numb.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of the applied jobs list (SettingUserApplyPositionActivity). Binds like SimpleAdapter; the
 * row's invite button (myinvent_tv_inventbutton) hands the row's job id to StartAct, which opens
 * the friend invite list for that job.
 */
public class UserApplyPositionAdapter extends SimpleAdapter {

	/**
	 * Called with the job id of the row whose invite button was tapped.
	 */
	public interface StartAct {
		public void startAct(String JobId);
	}

	private StartAct startAct;
	private Context mContext;

	public UserApplyPositionAdapter(StartAct startAct, Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.startAct = startAct;
		this.mContext = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		View invite = view.findViewById(R.id.myinvent_tv_inventbutton);
		// 每次绑定都重设，复用的行也取当前行的职位
		invite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getItem(position) is the row's map from the data list, and the id is read under
				// the key held by the s_Job_JobId string resource, so the data maps must use that
				// same key.
				Map<?, ?> map = (Map<?, ?>) getItem(position);
				startAct.startAct((String) map.get(mContext.getString(R.string.s_Job_JobId)));
			}
		});
		return view;
	}
}
