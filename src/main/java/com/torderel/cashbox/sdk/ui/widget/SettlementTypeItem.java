/*
 * Inflates into itself a row with a name, an optional tip and a check icon, filling the name and
 * tip from XML attributes. The check icon's visibility mirrors the checked flag. setDescription
 * turns the item into a disabled, tip-only row with a greyed name.
 */
package com.torderel.cashbox.sdk.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.helper.StringUtils;

public class SettlementTypeItem extends LinearLayout {

	private TextView nameText;

	private Context context;

	private ImageView checkIcon;

	private TextView tipsText;

	private boolean checked = false;

	public SettlementTypeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		View view = LayoutInflater.from(this.context).inflate(R.layout.layout_settlement_type_item, this);
		nameText = (TextView) view.findViewById(R.id.tv_liquidatioType_name);
		tipsText = (TextView) view.findViewById(R.id.tv_liquidatioType_tips);
		// 默认隐藏
		this.tipsText.setVisibility(View.GONE);
		checkIcon = (ImageView) view.findViewById(R.id.iv_liquidationType_check);

		// Index 0 of the styleable is the name and index 1 is the tip. An empty tip keeps the tip
		// view hidden.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LineItemLinearLayout);

		String itemName = ta.getString(0);

		String tipsStr = ta.getString(1);
		ta.recycle();

		if (StringUtils.isNotEmpty(itemName)) {
			nameText.setText(itemName);
		}

		if (StringUtils.isNotEmpty(tipsStr)) {
			tipsText.setVisibility(View.VISIBLE);
			tipsText.setText(tipsStr);
		}

	}

	public void toggle() {
		setChoice(!checked);
	}

	public boolean isChoice() {
		return checked;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public void setChoice(boolean choice) {
		checked = choice;
		checkIcon.setVisibility(checked ? View.VISIBLE : View.GONE);
	}

	/**
	 * 设置描述文字
	 */
	public void setDescription(String desp) {
		// The checked flag is not cleared here, so isChoice can still return true after the icon
		// is hidden.
		this.tipsText.setVisibility(View.VISIBLE);
		this.tipsText.setText(desp);
		// 不显示选项
		this.checkIcon.setVisibility(View.GONE);
		// 无效
		if (isEnabled()) {
			setEnabled(false);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Only disabling changes the name colour. Enabling leaves the grey in place.
		if (!enabled) {
			nameText.setTextColor(getResources().getColor(R.color.cashbox300_gray));
		}
	}

}
