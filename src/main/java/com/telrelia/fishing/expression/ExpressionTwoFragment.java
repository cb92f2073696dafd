/*
 * Second page of the expression grid. It inflates its own layout and fills the grid from
 * ExpressionUtil.addExpressionIdTwo. On a tap it appends the name at that position from
 * addExpressionNameTwo to the comment field as an image span, then calls getFlag(false) on the
 * host and focuses the field. The host must implement ExpressionListener, and the field is taken
 * from getInstance or found in the activity by the id stored in the arguments.
 */
package com.telrelia.fishing.expression;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.telrelia.fishing.R;
import com.telrelia.fishing.utils.ExpressionUtil;

public class  ExpressionTwoFragment extends Fragment{

	private View view;
	
	private GridView gv_expressions;
	
	private EditText et_comment;
	
	private ExpressionListener expressionListener;
	
	/** 宿主Activity必须实现ExpressionListener */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try{
			// A host that is not an ExpressionListener makes attach fail with a ClassCastException
			// naming the activity.
			expressionListener = (ExpressionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ "must implement OnArticleSelectedListener");
		}
	}
	
	public static ExpressionTwoFragment getInstance(ExpressionEdittext et_comment) {
		ExpressionTwoFragment expressionTwoFragment = new ExpressionTwoFragment();
		Bundle bundle = new Bundle();
		expressionTwoFragment.et_comment = et_comment;
		// Only the id survives a recreation by the framework, because it lives in the arguments
		// Bundle; the field reference does not.
		bundle.putInt("et_comment", et_comment.getId());
		expressionTwoFragment.setArguments(bundle);
		return expressionTwoFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=LayoutInflater.from(getActivity()).inflate(R.layout.exprsssionstwo, null);
		initView();
		initExpressions();
		return view;
	}

	private void initView(){
		// 从参数中取回输入框
		if (et_comment == null) {
			// The lookup runs in initView before the grid listener is set, so the listener uses
			// the field resolved here.
			et_comment=(EditText) getActivity().findViewById(getArguments().getInt("et_comment"));
		}
		gv_expressions=(GridView) view.findViewById(R.id.gv_expressions);
		gv_expressions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View clickedView, int position,
					long id) {
				Bitmap bitmap=BitmapFactory.decodeResource(getResources(), ExpressionUtil.addExpressionIdTwo().get(position));
				ImageSpan imageSpan=new ImageSpan(getActivity(),bitmap);
				SpannableString spannableString= new SpannableString(ExpressionUtil.addExpressionNameTwo().get(position));
				// The span runs from 0 to the name's length, so the whole name renders as one
				// image, and text typed at either edge stays outside the span.
				spannableString.setSpan(imageSpan, 0, ExpressionUtil.addExpressionNameTwo().get(position).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				et_comment.append(spannableString);
				expressionListener.getFlag(false); 	
				et_comment.requestFocus();
			}
		});
	}
	
	private void initExpressions(){
		GridViewExpressoinAdapter adapter=new GridViewExpressoinAdapter(ExpressionUtil.addExpressionIdTwo(),getActivity());
		gv_expressions.setAdapter(adapter);
	}
	
}
