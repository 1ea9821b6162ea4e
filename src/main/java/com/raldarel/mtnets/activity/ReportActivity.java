/*
 * Collects a report about the user named in the "name" extra. The user must pick a reason, and a
 * free-text note is optional. Submit writes the reason and note to the log, shows a confirmation
 * toast and closes the screen.
 */
package com.raldarel.mtnets.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raldarel.mtnets.R;
import com.raldarel.mtnets.activity.base.BaseActivity;
import com.raldarel.mtnets.utils.LogUtil;
import com.raldarel.mtnets.utils.UIToast;

/**
 * 投诉：选一个原因，可再写几句，提交。没有投诉的服务器命令，所以只在本地记录并提示。
 */
public class ReportActivity extends BaseActivity {

	private String name;
	private RadioGroup rgReason;
	private EditText etReport;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		name = getIntent().getStringExtra("name");
		((TextView) findViewById(R.id.tv_report_name)).setText(getString(R.string.sel_report_name, name));
		rgReason = (RadioGroup) findViewById(R.id.rg_reason);
		etReport = (EditText) findViewById(R.id.et_report);
	}

	public void onSubmitClick(View v) {
		int checked = rgReason.getCheckedRadioButtonId();
		// Android returns -1 when no radio button is checked. The user then stays on the screen
		// with a hint.
		if (checked == -1) {
			UIToast.showShortToast(R.string.sel_report_no_reason);
			return;
		}
		// The label of the checked button is logged, not its id, together with the trimmed note,
		// which may be empty.
		LogUtil.i("report " + name + ": " + ((RadioButton) findViewById(checked)).getText() + " "
				+ etReport.getText().toString().trim());
		UIToast.showShortToast(R.string.sel_report_done);
		finish();
	}

	public void onReturnBtnClick(View v) {
		finish();
	}
}
