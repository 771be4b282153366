/*
 * Closes a DetailsPopup when its backdrop view is tapped. Clicks on any other view id are ignored.
 */
package com.gardevik.cadfileexplorer.fileManager;

import android.view.View;

import com.gardevik.cadfileexplorer.R;

/**
* @Description: 出现操作按钮背景的点击事件    
 */
final class OpearViewClickListener implements View.OnClickListener
{
	final DetailsPopup popup;
	
	OpearViewClickListener(DetailsPopup detailsPopup)
	{
		this.popup = detailsPopup;
	}
	@Override
	public final void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.opearView:
			this.popup.dismissPopup();
			break;
		}
	}
}
