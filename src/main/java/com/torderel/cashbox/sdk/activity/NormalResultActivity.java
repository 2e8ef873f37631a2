/*
 * Shows a result screen with an icon, a message and an optional title, all read from the launching
 * intent. start() puts only the title, message and icon, so appCode and show_signature keep their
 * defaults (null and false) when it is used. fillContent falls back to bg_material_auditing when
 * no icon is given and renders a non-empty message as HTML. Only when the message is empty does it
 * pick one of three texts by appCode, and any other code leaves the text unchanged.
 */
package com.torderel.cashbox.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.helper.StringUtils;
import com.torderel.cashbox.sdk.ui.widget.TitleBar;

public class NormalResultActivity extends BaseCashBoxActivity {
	private ImageView resultIcon;
	private TextView resultText;
	private TitleBar titleBar;
	private View.OnClickListener signatureClickListener = new ResultSignClickListener(NormalResultActivity.this);

	public static void start(String title, String msg, int iconId, final Context context) {
		Intent intent = new Intent(context, NormalResultActivity.class);
		intent.putExtra("key_title", title);
		intent.putExtra("key_msg", msg);
		intent.putExtra("icon_id", iconId);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_normal_result);
		initViews();
		fillContent();

	}

	private void initViews() {
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		resultIcon = (ImageView) findViewById(R.id.iv_result_icon);
		resultText = (TextView) findViewById(R.id.tv_result);
	}

	private void fillContent() {
		int iconId = getIntent().getIntExtra("icon_id", R.drawable.bg_material_auditing);
		String msg = getIntent().getStringExtra("key_msg");
		String title = getIntent().getStringExtra("key_title");
		String appCode = getIntent().getStringExtra("appCode");
		// When true, a receipt button that runs signatureClickListener is added to the title bar.
		boolean isTransaction = getIntent().getBooleanExtra("show_signature", false);
		if (isTransaction) {
			titleBar.setRightButton(getString(R.string.receipt_title), signatureClickListener);
		}
		resultIcon.setImageResource(iconId);
		// An explicit message wins; otherwise pick a default text by app code
		if(StringUtils.isNotEmpty(msg)){
			resultText.setText(Html.fromHtml(msg));
		} else {
			if("1001055".equals(appCode)) {
				resultText.setText(R.string.super_transaction_suc);
			} else if("1001002".equals(appCode)) {
				resultText.setText(R.string.phone_recharge_suc);
			} else if("1001003".equals(appCode)) {
				resultText.setText(R.string.credit_card_repayment_suc);
			}
		}
		// An empty or missing title leaves the title bar as the layout defines it.
		if(StringUtils.isNotEmpty(title)){
			titleBar.setTitle(title);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
