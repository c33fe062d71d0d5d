/*
 * Binds user comments to list rows: avatar cropped by CircleTransform through Picasso, name, time,
 * text and a like icon. The comment list comes from a constructor or bindCommentList; the optional
 * mark switches the text to a single ellipsized line. Rows are recycled through a view holder kept
 * in each view's tag.
 */
package com.ralvebex.appmarket.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvebex.appmarket.R;
import com.ralvebex.appmarket.entity.bean.AppComment;
import com.ralvebex.appmarket.entity.bean.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CommentLVAdapter extends BaseAdapter {

	private List<AppComment> commentList;
	private Context context;
	/**
	 * Display mode; only "pop" changes anything, and null behaves like any other value.
	 */
	private String mark;

	public CommentLVAdapter(List<AppComment> commentList, Context context) {
		this.commentList = commentList;
		this.context = context;
	}

	/**
	 * Leaves commentList null, so bindCommentList must be called before the list asks for
	 * getCount.
	 */
	public CommentLVAdapter(Context context) {
		this.context = context;
	}
	public CommentLVAdapter(List<AppComment> commentList, Context context,
			String mark) {
		this.commentList = commentList;
		this.context = context;
		this.mark = mark;
	}
	/**
	 * Swaps the list without notifyDataSetChanged; the caller must refresh the view.
	 */
	public void bindCommentList(List<AppComment> commentList) {
		this.commentList = commentList;
	}

	@Override
	public int getCount() {
		return commentList.size();
	}

	@Override
	public Object getItem(int position) {
		return commentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHodler hodler = null;
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.zzzzzzzzzpoint_commentlv_item, null);

			hodler = new ViewHodler();
			hodler.usericon = (ImageView) convertView
					.findViewById(R.id.zzzzzzzzzpoint_usericon);
			hodler.username = (TextView) convertView
					.findViewById(R.id.zzzzzzzzzpoint_username);
			hodler.commenttime = (TextView) convertView
					.findViewById(R.id.zzzzzzzzzpoint_commenttime);
			hodler.tv_commmentcontent = (TextView) convertView
					.findViewById(R.id.zzzzzzzzzpoint_tv_commmentcontent);
			hodler.iv_commentGB = (ImageView) convertView
					.findViewById(R.id.zzzzzzzzzpoint_iv_commentGB);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		AppComment mComment = commentList.get(position);
		Picasso.with(context).load(mComment.getUserIcon())
				.transform(new CircleTransform()).into(hodler.usericon);
		hodler.username.setText(mComment.getUserName());
		hodler.commenttime.setText(mComment.getCommentTime());
		// In "pop" mode the comment is cut to one line ending in an ellipsis. Rows keep this
		// setting when reused, since an adapter's mark never changes.
		if(mark!=null&&"pop".equals(mark)){
			// 显示
			hodler.tv_commmentcontent.setSingleLine(true);
			hodler.tv_commmentcontent.setEllipsize(TextUtils.TruncateAt.END);
		}
		hodler.tv_commmentcontent.setText(mComment.getComment());
		// 0 未赞 1 已赞
		 if (1 == mComment.getCommentType()) {
		 // Both branches set the enabled state, so a reused row never keeps the previous comment's
		 // like state.
		 hodler.iv_commentGB.setEnabled(false);
		 } else {
		hodler.iv_commentGB.setEnabled(true);
		 }
		return convertView;
	}
	class ViewHodler {
		ImageView usericon;// 用户头像
		TextView username;// 用户名称
		TextView commenttime;// 评论时间
		ImageView iv_commentGB;
		TextView tv_commmentcontent;// 评论内容
	}

}
