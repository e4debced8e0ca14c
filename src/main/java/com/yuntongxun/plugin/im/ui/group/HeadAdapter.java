/*
 * Turns a cursor of one group's member rows into grid cells, each showing an avatar, a display
 * name and an optional delete badge. Rows are loaded from the local member table, up to 50 per
 * query, and each row becomes a fresh member object when its cell is drawn. The cell count is then
 * capped at 40. When the current user owns the group, the last two cells show add and delete tiles
 * instead of members. Toggling delete mode redraws the grid so that every member cell except the
 * first shows a removal badge.
 */
package com.yuntongxun.plugin.im.ui.group;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.plugin.common.AppMgr;
import com.yuntongxun.plugin.common.common.dialog.ECAlertDialog;
import com.yuntongxun.plugin.im.R;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupMemberTools;
import com.yuntongxun.plugin.im.dao.dbtools.DBECGroupTools;
import com.yuntongxun.plugin.im.manager.IMPluginHelper;
import com.yuntongxun.plugin.im.manager.IMPluginManager;
import com.yuntongxun.plugin.im.ui.CCPListAdapter;
import com.yuntongxun.plugin.im.ui.group.model.GroupMemberService;

public class HeadAdapter extends CCPListAdapter<ECGroupMember>{
	private static final int TOTOAL_COUNT = 40;
	/**
	 * Read by getView on every redraw and flipped by changeDelMode.
	 */
	public boolean isDelMode = false;
	private String mGroupId;
	Context mContext;
	public HeadAdapter(Context ctx, ECGroupMember item, String groupId) {
		super(ctx, item);
		mContext = ctx;
		this.mGroupId = groupId;
	}
	@Override
	public int getCount() {
		int count = 0;
		if(getCursor() != null){
			// A negative mCount means the cursor has not been measured yet, so its size is read
			// once and cached.
			if(mCount < 0){
				mCount = getCursor().getCount();
			}
			// Cells are capped at 40; an owner gets two extra
			// cells for the add and delete tiles. Example: 10 members give 12 for an owner, 10 for
			// others; 45 members give 40 for anyone.
			count = isOwner() ? Math.min(mCount + 2, TOTOAL_COUNT) : Math.min(mCount, TOTOAL_COUNT);
		}
		return count;
	}
	
	/**
	 * Looks up the group record in the local database on every call and compares its owner with
	 * the signed-in user. Any exception, such as a missing record, leaves the result false.
	 */
	private boolean isOwner(){
		boolean isOwner = false;
		
		try {
			ECGroup ecGroup = DBECGroupTools.getInstance().getECGroup(mGroupId);
			isOwner = AppMgr.getUserId().equals(ecGroup.getOwner());

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return isOwner ;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		// A recycled view with no holder tag is inflated again, like a new view.
		if(convertView == null || convertView.getTag() == null){
			convertView = View.inflate(mContext, R.layout.head_list_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.mAvatar = (ImageView) convertView.findViewById(R.id.member_head);
			mViewHolder.name_tv = (TextView) convertView.findViewById(R.id.member_name);
			mViewHolder.delMember = (ImageView) convertView.findViewById(R.id.del_icon);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		
		
		final ECGroupMember item = getItem(position);
		mViewHolder.delMember.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doRemoveMember(mContext, item);
			}
		});
		
		// Views are reused, so the badge and name left by a previous member are cleared before the
		// cell is filled.
		mViewHolder.delMember.setVisibility(View.GONE);
		mViewHolder.name_tv.setText("");
		
		if (isOwner() && position == getCount()-2) {
			mViewHolder.mAvatar.setImageResource(R.drawable.btn_add_style);
		} else if (isOwner() && position == getCount()-1){
			mViewHolder.mAvatar.setImageResource(R.drawable.btn_delete_style);
		}else{
			IMPluginManager.getManager().getDisplayNamebyId(item.getVoipAccount(), mViewHolder.name_tv);

			// The first member never gets a badge, even in delete mode.
			if(position != 0 && isDelMode){
				mViewHolder.delMember.setVisibility(View.VISIBLE);
			}else{
				mViewHolder.delMember.setVisibility(View.GONE);
			}
			
			// The placeholder shows until the avatar callback supplies the member's own image.
			mViewHolder.mAvatar.setImageResource(R.drawable.personal_center_head_portrait);
			IMPluginHelper.initAvatarBindCallBack(mContext, mViewHolder.mAvatar, item.getVoipAccount());
		} 
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView mAvatar;
		TextView name_tv;
		ImageView delMember;
	}
	
	@Override
	protected void notifyChange() {
		notifyChange(false);
	}
	
	@Override
	public void notifyChange(boolean insert) {
		// Swaps in a fresh cursor before notifying the grid. The count cached from the old cursor
		// must be reset for getCount to remeasure.
		Cursor cursor = DBECGroupMemberTools.getInstance().querySubAll(mGroupId, 50);
		this.setCursor(cursor);
		super.notifyDataSetChanged();
	}

	@Override
	protected void initCursor() {
		notifyChange();
	}

	@Override
	protected ECGroupMember getItem(ECGroupMember item, Cursor cursor) {
		// Column 0 is read as the account and column 1 as the display name, so the query's column
		// order must match.
		ECGroupMember person = new ECGroupMember();
		person.setBelong(mGroupId);
		person.setVoipAccount(cursor.getString(0));
		person.setDisplayName(cursor.getString(1));
		return person;
	}
	
	public void doRemoveMember(Context ctx, final ECGroupMember item){
		// Shows a confirmation naming the member, and removal runs only from the dialog's click
		// listener.
		ECAlertDialog buildAlert = ECAlertDialog.buildAlert(ctx, ctx.getString(R.string.str_group_member_remove_tips, IMPluginManager.getManager().getDisplayNamebyId(item.getVoipAccount(), null)), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				GroupMemberService.removerMember(item);
			}
		});
		buildAlert.setTitle(R.string.app_tip);
		buildAlert.show();
	}
	
	public void changeDelMode() {
		// Redraws every cell so that badges appear or disappear at once.
		isDelMode = !isDelMode;
		notifyDataSetChanged();
	}

}
