/*
 * A dialog that asks for one or two non-empty text entries and hands them to a registered
 * listener. onCreate reads the title and an ApplyReasonFrag$EditDialogType from the arguments,
 * falling back to ONEET. onCreateView sets the title and inflates the layout, and onViewCreated
 * finds the fields, reveals the second one for TWOET and wires both buttons to onClick. Confirm
 * dismisses the dialog only after the listener has been called, so setOnApplyClickListener must be
 * called before confirm can close it.
 */
package com.renlerio.xsyx_yxlm.project.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import com.renlerio.xsyx_yxlm.R;

public class ApplyReasonFrag extends DialogFragment implements View.OnClickListener {
	private ApplyReasonFrag.OnApplyClickListener applyListener;
	private String title;
	private ApplyReasonFrag$EditDialogType type;
	private EditText inputET, inputETTwo;
	private Button confirmBtn, cancelBtn;
	private Activity activity;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_send_btn:
			// The empty-string concatenation turns the Editable into a String for the emptiness
			// check and the listener.
			String s = "" + inputET.getText();
			// An empty first entry shakes that field and returns, so the dialog stays open and no
			// listener is called.
			if (TextUtils.isEmpty(s)) {
				inputET.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), R.anim.shake_x));
				return;
			}
			switch (type) {
			case ONEET:
				if (applyListener != null) {
					applyListener.onApplyClick(s, null);
					dismissAllowingStateLoss();
				}
				break;
			case TWOET:
				// inputETTwo is assigned only in the TWOET branch of onViewCreated; if it is null,
				// nothing happens and the dialog stays open.
				if (inputETTwo != null) {
					String sTwo = "" + inputETTwo.getText();
					if (TextUtils.isEmpty(sTwo)) {
						inputETTwo.startAnimation(AnimationUtils.loadAnimation(
								getActivity(), R.anim.shake_x));
						// This break leaves only the inner switch, so the dialog stays open for
						// the user to fill in the second field.
						break;
					}
					if (applyListener != null) {
						applyListener.onApplyClick(s, sTwo);
						dismissAllowingStateLoss();
					}
				}
				break;
			default:
				break;
			}
			break;
		case R.id.comment_cancel_btn:
			dismissAllowingStateLoss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if (bundle != null) {
			title = bundle.getString("title");
			// The stored value must be an ApplyReasonFrag$EditDialogType, for example one put with
			// putSerializable; any other object makes the cast below throw ClassCastException.
			Object objet = (Object) bundle.get("type");
			if (objet == null) {
				type = ApplyReasonFrag$EditDialogType.ONEET;
			} else {
				type = (ApplyReasonFrag$EditDialogType) objet;
			}
		} else {
			type = ApplyReasonFrag$EditDialogType.ONEET;
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// title is null when there were no arguments or no "title" key.
		getDialog().setTitle(title);
		return inflater.inflate(R.layout.edit_dialog_layout, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// type is always assigned in onCreate, which runs before this method.
		switch (type) {
		case ONEET:
			break;
		case TWOET:
			inputETTwo = (EditText) view.findViewById(R.id.comment_edit_two);
			inputETTwo.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		inputET = (EditText) view.findViewById(R.id.comment_edit);
		cancelBtn = (Button) view.findViewById(R.id.comment_cancel_btn);
		confirmBtn = (Button) view.findViewById(R.id.comment_send_btn);
		confirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Without a listener, confirm validates the input but never dismisses the dialog.
	 */
	public void setOnApplyClickListener(ApplyReasonFrag.OnApplyClickListener l) {
		applyListener = l;
	}

    public interface OnApplyClickListener {
    	public void onApplyClick(String s, String sTwo);
    }
}
