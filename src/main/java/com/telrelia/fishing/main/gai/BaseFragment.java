/*
 * Base fragment that keeps the application context from attach time and shows short toasts through
 * it, from either a string or a string resource id.
 */
package com.telrelia.fishing.main.gai;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

public abstract class BaseFragment extends Fragment
{
	private Context mContext;	
	
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// makeToast uses this field, so it needs onAttach to have run first.
		mContext = getActivity().getApplicationContext();
	}	
	
	
	public void makeToast(String msg)
	{
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}
	
	public void makeToast(int strId)
	{
		Toast.makeText(mContext, strId, Toast.LENGTH_SHORT).show();
	}
}
