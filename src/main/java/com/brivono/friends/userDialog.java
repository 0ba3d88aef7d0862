/*
 * Wraps AlertDialog: showErrorDlg shows a dialog with one confirm button, and showMsgBox shows a
 * yes/no dialog. Both build from the Context given to the constructor, which the callers pass as
 * their Activity.
 */
package com.brivono.friends;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class userDialog {

	private Context context;
	private AlertDialog dialog;
	private AlertDialog.Builder builder;

	public userDialog(Context context) {
		this.context = context;
		builder = new AlertDialog.Builder(context);
	}

	public void showErrorDlg(String title, String err,
			DialogInterface.OnClickListener oklis) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		dialog = builder.create();
		// Not cancelable, so back or an outside tap does not close it; with a null oklis the
		// button still closes the dialog and nothing else happens.
		builder.setCancelable(false);
		builder.setTitle(title);
		builder.setMessage(err);
		builder.setIcon(R.drawable.ic_flygpslogo);
		builder.setNegativeButton("确定", oklis);
		dialog = builder.create();
		dialog.show();
	}
	public void closeDialog(){
		if(dialog!=null){
			dialog.dismiss();
		}
	}
	private DialogInterface.OnClickListener dismissDialog=new DialogInterface.OnClickListener() {
        
		@Override
		public void onClick(DialogInterface dialog, int which) {
			closeDialog();
		}
	};
	public void showMsgBox(String title, String Msg,  DialogInterface.OnClickListener oklis, DialogInterface.OnClickListener nolis){
		builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setTitle(title)
				.setMessage(Msg)
				.setPositiveButton("是",oklis)
				.setNegativeButton("否",nolis==null?dismissDialog:nolis)
				.show();
	}

}
