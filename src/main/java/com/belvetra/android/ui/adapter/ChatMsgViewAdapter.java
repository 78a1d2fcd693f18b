/*
 * Binds a list of chat messages to rows, choosing a left or right layout by sender and filling
 * each as voice, image or text. Voice clips are downloaded to a local file once, played through
 * one shared MediaPlayer, and animated by a Timer that posts frame numbers to
 * AudioAnimationHandler on the UI thread. For the logged-in user's own messages, the upload state
 * (pending, sent or failed) drives a progress bar, a state icon and the time label. Tapping the
 * failed icon re-sends the message off the UI thread; handler records the outcome in the database
 * and redraws the list.
 */
package com.belvetra.android.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvetra.android.common.cache.AsyncImageLoader;
import com.belvetra.android.common.cache.ImageCacher.EnumImageType;
import com.belvetra.android.common.configs.Config;
import com.belvetra.android.common.db.model.MutualAttention;
import com.belvetra.android.common.db.model.MutualDialogue;
import com.belvetra.android.common.db.model.json.JsonResult;
import com.belvetra.android.common.myclass.AFinalHttp;
import com.belvetra.android.common.myclass.MyThread;
import com.belvetra.android.common.util.EnumClass;
import com.belvetra.android.common.util.FileAccess;
import com.belvetra.android.common.util.Tools;
import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;
import com.belvetra.android.ui.activity.common.ChatImageShowerActivity;
import com.belvetra.android.ui.module.CustomProgressDialog;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;

public class ChatMsgViewAdapter extends BaseViewAdapter{
	private static final String TAG = ChatMsgViewAdapter.class.getSimpleName();
	// Takes the image from the image cache and shows it at three times its intrinsic size. An
	// image not yet cached is fetched off the UI thread, and the list is drawn again once it has
	// come.
	Html.ImageGetter imgGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable d=null;
			try {
				d = asyncImageLoader.loadDrawable(EnumImageType.User, source, new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						if (imageDrawable != null) {
							notifyDataSetChanged();
						}
					}
				}, false);
			} catch (Exception e) {
				// A loader failure is treated the same as an image that is not cached yet: no
				// drawable is returned.
				return d;
			}
			// This is null while the image is being fetched, or when it can't be had. Returning
			// null lets Html fall back to its own placeholder.
			if (d == null) {
				return null;
			}
			// For example, a 20x10 drawable gets bounds of 60x30.
			d.setBounds(0, 0, d.getIntrinsicWidth()*3, d.getIntrinsicHeight()*3);
			return d;
		}
	};
	/**
	 * Read directly by position in getCount, getItem, getItemViewType and getView, so positions
	 * must stay valid for this list.
	 */
	private List<MutualDialogue> coll;
	private  Context ctx;
	private LayoutInflater mInflater;
	
	private MediaPlayer mediaPlayer;

	/**
	 * Stops any playback and clears playState before returning the player, so the caller always
	 * gets it with no sound running.
	 */
	public MediaPlayer getMediaPlayer() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			playState = false;
		} else {
			playState = false;
		}
		return mediaPlayer;
	}
	public void setMediaPlayer(MediaPlayer mediaPlayer) {
		this.mediaPlayer = mediaPlayer;
	}
	
	/**
	 * Static, so it is shared by every instance of this adapter. playMusic reads it to decide
	 * whether a tap starts or stops playback.
	 */
	private static boolean playState = false;
	Timer mTimer = null;
	TimerTask mTimerTask = null;
	/**
	 * Animation frame counter. The timer task moves it through 2, 0, 1, 2 and so on, starting from
	 * 1.
	 */
	int index=1;
	
	/**
	 * app, used to build finalHttp, is not set here and must come from BaseViewAdapter. One
	 * MediaPlayer is created per adapter and reused for every clip.
	 */
	public ChatMsgViewAdapter(Context context, List<MutualDialogue> coll,ListView listView) {
		super(context, coll,listView);		
		this.ctx=context;
		
		this.coll = coll;
		mInflater = LayoutInflater.from(context);
		mediaPlayer = new MediaPlayer();
		finalHttp=new AFinalHttp(app);
		asyncImageLoader=new AsyncImageLoader(context);
		intent=new Intent();
	}
	Intent intent;
	AFinalHttp finalHttp;
	AsyncImageLoader asyncImageLoader;

	public int getCount() {
		return coll.size();
	}

	public Object getItem(int position) {
		return coll.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * A row counts as incoming (IMVT_COM_MSG) when the logged-in user is its passive user. getView
	 * does not use this type; it picks its layout from the initiative user instead.
	 */
	public int getItemViewType(int position) {
		MutualDialogue entity = coll.get(position);
		if (entity.getPassiveUserId()==app.userLogined.getUserId()){
			return IMsgViewType.IMVT_COM_MSG;
		}else{
			return IMsgViewType.IMVT_TO_MSG;
		}
	}
	/**
	 * True when the logged-in user sent the message. getView sets it, the retry listener reads it,
	 * and AudioAnimationHandler overwrites it from the view tag.
	 */
	boolean isUserLoginself;
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final MutualDialogue entity = coll.get(position);
		
		// The name shown in every row comes from this attention record, whichever side sent the
		// message.
		MutualAttention attention=app.mutualAttentionServices.GetLocal(entity.getMutualAttentionId().intValue());
		
		View view=null;
		//true为右侧，false为左侧
		isUserLoginself=entity.getInitiativeUserId().equals(app.userLogined.getUserId());
			// Every call inflates a fresh row. convertView is only logged, so the holder stored by
			// setTag is never read back here.
			viewHolder = new ViewHolder();
			Log.i("getView", entity.getMutualDialogueId()+" "+position+" "+convertView);
			if (!isUserLoginself) {
				view = mInflater.inflate(R.layout.list_item_chat_left, null);
			}else{
				view = mInflater.inflate(R.layout.list_item_chat_right, null);
			}
			viewHolder.tvSendTime = (TextView) view.findViewById(R.id.tv_sendtime);
			viewHolder.tvUserName = (TextView) view.findViewById(R.id.tv_username);
			viewHolder.tvContent = (TextView) view.findViewById(R.id.tv_chatcontent);
			viewHolder.tvTime=(TextView) view.findViewById(R.id.tv_time);
			
			viewHolder.pb_uploading=(ProgressBar) view.findViewById(R.id.pb_uploading);
			viewHolder.iv_chatting_state = (ImageView) view.findViewById(R.id.iv_chatting_state);
			view.setTag(viewHolder);
			
	    	viewHolder.tvSendTime.setText(entity.getCreatDateString());
			
	    	// Voice rows are those whose type id is positive and equals the ordinal of the 语音
	    	// constant.
	    	if (Tools.IsGreaterThanZero(entity.getMutualDialogueTypeId()) && entity.getMutualDialogueTypeId().equals(EnumClass.EnumMutualDialogueType.语音.ordinal())) {
	    		
	    		// The text is only spaces, so a longer clip makes a wider bubble. The speaker icon
	    		// then sits on the side that matches the sender.
	    		String contentLengh=setContentLentLengh(entity.getFileTimeLength());
				
	    		viewHolder.tvContent.setText(contentLengh);
				
	    		if (!isUserLoginself) {
	    			viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chatfrom_voice_playing, 0, 0, 0);
				}else{
					viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.chatto_voice_playing, 0);
				}
				viewHolder.tvTime.setText(entity.getFileTimeLength()+ "'");
				// The local path is the voice folder, then the sender's id, then the last segment
				// of getFilePath. For example, "x/y/z" with sender 7 becomes the voice folder
				// followed by "7/z".
				String localString=Config.LOCATION_Chat_Voice+entity.getInitiativeUserId()+"/";
				FileAccess.MakeDir(localString);
				localString+=entity.getFilePath().substring(entity.getFilePath().lastIndexOf("/")+1);
				viewHolder.tvContent.setTag(R.id.tag_localString, localString);
				viewHolder.tvContent.setTag(R.id.tag_isUserLoginself, isUserLoginself);
				File file=new File(localString);
				// Only a missing file is downloaded, from getRealFilePath to the local path. The
				// callbacks only log, so a failed download leaves no file and later taps try to
				// play a missing path.
				if(!file.exists()){
					Log.i("FinalHttp", entity.getRealFilePath()+" "+localString);  
					finalHttp.download(entity.getRealFilePath(), localString,true, new AjaxCallBack<File>() {  
						@Override  
						public void onLoading(long count, long current) {  
							Log.i("FinalHttp", "onLoading："+current+"/"+count+" ");  
						}  
						@Override  
						public void onSuccess(File t) {  
							Log.i("FinalHttp", "onSuccess："+t.getAbsolutePath());  
						}  
						@Override  
						public void onFailure(Throwable t, int errorNo, String strMsg) {  
							super.onFailure(t, errorNo, strMsg);  
							Log.i("FinalHttp", "onSuccess："+t.getMessage()+" "+strMsg);  
						}
					});  
				}
				final TextView playerTextView=viewHolder.tvContent;
				// The path is read back from the view tag at tap time, and nothing plays when the
				// entity's file path is blank.
				viewHolder.tvContent.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (!Tools.IsNullOrWhiteSpace(entity.getFilePath())) {
							String localString=(String)v.getTag(R.id.tag_localString);
							playMusic(playerTextView, localString);
						}
					}
				});
			}else if(Tools.IsGreaterThanZero(entity.getMutualDialogueTypeId()) && entity.getMutualDialogueTypeId().equals(EnumClass.EnumMutualDialogueType.图片.ordinal())){
		    	// The content is HTML-encoded so that quotes in it cannot end the src attribute;
		    	// null becomes an empty src.
		    	String htmlString="<img src='"+TextUtils.htmlEncode(entity.getContent() == null ? "" : entity.getContent())+"'/>";
		    	
		    	Spanned span=Html.fromHtml(htmlString, imgGetter, null);
		    	
		    	viewHolder.tvContent.setText(span);
				viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				viewHolder.tvTime.setText("");
				// The single intent field is reused for every tap, with its extra overwritten each
				// time.
				viewHolder.tvContent.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						intent.setClass(context, ChatImageShowerActivity.class);
						intent.putExtra("imageUrl", entity.getContent());
						context.startActivity(intent);
					}
				});
			}else{
				// Plain text rows clear any icon and time label.
				viewHolder.tvContent.setText(entity.getContent());
				viewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				viewHolder.tvTime.setText("");
			}
	    	
			viewHolder.tvUserName.setText(attention.getInitiativeUserName());
			
			// For own messages, a null isUploaded means pending: the progress bar shows and the
			// icon and time are hidden. True means sent: the time shows. False means failed: the
			// state icon shows and the time is hidden.
			if(isUserLoginself){
				if(viewHolder.pb_uploading!=null){
					viewHolder.pb_uploading.setVisibility(entity.getIsUploaded() == null ? View.VISIBLE : View.GONE);
					if(viewHolder.pb_uploading.getVisibility() == View.VISIBLE){
						viewHolder.iv_chatting_state.setVisibility(View.GONE);
					}
				}
			
				viewHolder.tvTime.setVisibility(entity.getIsUploaded() == null || !entity.getIsUploaded() ? View.GONE : View.VISIBLE);
				if(entity.getIsUploaded() != null){
		    			if(viewHolder.iv_chatting_state!=null){
		    				viewHolder.iv_chatting_state.setVisibility(entity.getIsUploaded() ? View.GONE : View.VISIBLE);
		    			}
		    			// The retry listener is attached only to rows whose upload failed.
		    			if(entity.getIsUploaded() == false && viewHolder.iv_chatting_state!=null){
			    			viewHolder.iv_chatting_state.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mycusCustomProgressDialog=new CustomProgressDialog(context,"");
									// This assumes the state icon is a grandchild of the row's
									// root view, so that all the row's views can be found from it.
									View _convertView = (View) v.getParent().getParent();
									ViewHolder viewHolder=new ViewHolder();
									viewHolder.tvSendTime=(TextView) _convertView.findViewById(R.id.tv_sendtime);
									viewHolder.tvUserName= (TextView) _convertView.findViewById(R.id.tv_username);
									viewHolder.tvContent=(TextView) _convertView.findViewById(R.id.tv_chatcontent);
									viewHolder.tvTime = (TextView) _convertView.findViewById(R.id.tv_time);
									viewHolder.isComMsg = isUserLoginself;
									viewHolder.pb_uploading = (ProgressBar) _convertView.findViewById(R.id.pb_uploading);
									viewHolder.iv_chatting_state = (ImageView) _convertView.findViewById(R.id.iv_chatting_state);
									// Resetting to null first makes the row show as pending at
									// once, before the remote call returns.
									entity.setIsUploaded(null);
									viewHolder.iv_chatting_state.setVisibility(View.GONE);
									viewHolder.pb_uploading.setVisibility(entity.getIsUploaded() == null ? View.VISIBLE : View.GONE);
									viewHolder.tvTime.setVisibility(entity.getIsUploaded() == null || !entity.getIsUploaded() ? View.GONE : View.VISIBLE);
									// The remote update runs off the UI thread. Its outcome goes
									// back through handler as 1 for success or -2 for failure,
									// with the retried entity, so each retry marks its own row.
									new MyThread("UpdateRemote"){
										public void run() {
											super.run();
											Log.i("Thread", "异步加载数据");
											Integer stateInteger=-1;
											try {
												jsonResult=app.mutualDialogueServices.UpdateRemote(entity);
												if (jsonResult.isSuccess()) {
													stateInteger=1;
												}else {
													stateInteger=-2;
												}
											} catch (Exception e) {
												stateInteger=-2;
												e.printStackTrace();
											}
											handler.sendMessage(handler.obtainMessage(stateInteger, entity));
										};
									}.start();
								}
							});
		    			} 
		    		}
			}
			return view;
	}
	/**
	 * Handles a tap on a voice row. Playback only starts when playState is false; otherwise the
	 * tap just stops the clip.
	 */
	private void playMusic(TextView player,String name) {
		stopTimer();
		mTimer=new Timer();
		// Sending 3 to the previous handler puts the earlier row back to its still icon before the
		// new row takes over the animation.
		if (audioAnimationHandler != null) {
			Message msg=new Message();
			msg.what=3;
			audioAnimationHandler.sendMessage(msg);
		}
		audioAnimationHandler = new AudioAnimationHandler(player);
		if (playState == false) {
			try {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(name);
				mediaPlayer.prepare();
				mediaPlayer.start();   
                playState = true; 
                // Every 500 ms while the clip plays, the next frame is posted. From index 1 the
                // frames run 2, 0, 1, 2, each mapped to an image in AudioAnimationHandler.
                mTimerTask = new TimerTask() {      
                    @Override      
                    public void run() {      
                    	if(mediaPlayer.isPlaying()){
                        	index=(index + 1) % 3;      
                            Message msg = new Message();      
                            msg.what = index;      
                            audioAnimationHandler.sendMessage(msg); 
                    	}
                    }      
                };      
				// At the natural end of a clip, the row is reset with message 3 and the timer is
				// cancelled.
				mediaPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								if (playState == true) {
	                                playState = false;      
	                                Message msg = new Message();      
	                                msg.what = 3;      
	                                audioAnimationHandler.sendMessage(msg);
	                                stopTimer();
	                            }      
							}
						});
				// Starts with no delay, repeating every 500 ms on the Timer's own thread.
				mTimer.schedule(mTimerTask, 0, 500); 
			} catch (IllegalArgumentException e) {
				
				e.printStackTrace();
			} catch (IllegalStateException e) {
				
				e.printStackTrace();
			} catch (IOException e) {
				
				e.printStackTrace();
			}
		} else {
			// With playState true, any tap (on this row or another) only stops the clip. The timer
			// made above is never scheduled in this case.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				playState = false;

			} else {
				playState = false;
			}
		}
	}
	/**
	 * Cancels and drops the timer and its task so the next clip starts a fresh schedule. It does
	 * nothing when neither exists.
	 */
	private void stopTimer() {
		if (mTimer != null) {      
            mTimer.cancel();      
            mTimer = null;      
        }      
  
        if (mTimerTask != null) {      
            mTimerTask.cancel();      
            mTimerTask = null;      
        } 
	}
	AudioAnimationHandler audioAnimationHandler = null;

	/**
	 * Runs on the thread that created it (the click handler's UI thread) and changes the speaker
	 * image of one voice row, so frames posted from the Timer thread are drawn on the UI thread.
	 */
	class AudioAnimationHandler extends Handler {
		TextView imageView;

		public AudioAnimationHandler(TextView imageView) {
			this.imageView = imageView;
		}

		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The side is read from the tag set in getView, so left rows get the from-images and
			// right rows the to-images.
			isUserLoginself=(Boolean) imageView.getTag(R.id.tag_isUserLoginself);
			switch (msg.what) {
			case 0:
				if (!isUserLoginself) {
					imageView
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.chatfrom_voice_playing_f1, 0, 0,
									0);
				} else {
					imageView
							.setCompoundDrawablesWithIntrinsicBounds(
									0,
									0,
									R.drawable.chatto_voice_playing_f1,
									0);
				}
				break;
			case 1:
				if (!isUserLoginself) {
					imageView
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.chatfrom_voice_playing_f2, 0, 0,
									0);
				} else {
					imageView
							.setCompoundDrawablesWithIntrinsicBounds(
									0,
									0,
									R.drawable.chatto_voice_playing_f2,
									0);
				}
				break;
			case 2:
				if (!isUserLoginself) {
					imageView
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.chatfrom_voice_playing_f3, 0, 0,
									0);
				} else {
					imageView
							.setCompoundDrawablesWithIntrinsicBounds(
									0,
									0,
									R.drawable.chatto_voice_playing_f3,
									0);
				}
				break;
			// Any other value, 3 included, restores the still speaker image.
			default:
				if (!isUserLoginself) {
					imageView
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.chatfrom_voice_playing, 0, 0, 0);
				} else {
					imageView
							.setCompoundDrawablesWithIntrinsicBounds(
									0,
									0,
									R.drawable.chatto_voice_playing,
									0);
				}
				break;
			}
		}
	}
	/**
	 * Holds the views of one row. isComMsg is only set by the retry listener.
	 */
	static class ViewHolder {
		public boolean isComMsg = true;

		public TextView tvSendTime;
		public TextView tvUserName;
		public TextView tvContent;
		public TextView tvTime;
		public ProgressBar pb_uploading;
		public ImageView iv_chatting_state;
	}
	/**
	 * Written by the retry thread and read by handler for the failure message. After an exception
	 * it still holds the previous result.
	 */
	private JsonResult jsonResult=new JsonResult();
	/**
	 * Receives the retry outcome on the UI thread, saves the new upload state with the entity in
	 * the database, redraws, and shows a notice.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			MutualDialogue dialogue=(MutualDialogue) msg.obj;
			try {
				// 1 marks the message as sent, so the next getView shows its time and hides the
				// icons.
				if (msg.what==1) {
					dialogue.setIsUploaded(true);
					app.mutualDialogueServices.SynchronyData2DB(dialogue);
					handleMessageString = "发送成功";
				}else  if (msg.what==-2) {
					dialogue.setIsUploaded(false);
					app.mutualDialogueServices.SynchronyData2DB(dialogue);
					handleMessageString=jsonResult.getMessage();
				}
				// The redraw makes getView rebuild each row from the updated entity.
				ChatMsgViewAdapter.this.notifyDataSetChanged();
				ChatMsgViewAdapter.this.Notification(handleMessageString);
			} catch (Exception exception) {										
				exception.printStackTrace();
			}										
		};
	};

	/**
	 * View-type values returned by getItemViewType.
	 */
	public interface IMsgViewType {
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}
	
	/**
	 * Turns a clip length into a run of spaces whose width grows with the length, for the voice
	 * bubble. Lengths up to 10 each have their own width; from 11 on, lengths share widths in
	 * groups.
	 */
	private String setContentLentLengh(int FileTimeLength){
		String contentLengh="";
		switch (FileTimeLength) {
		case 0:
			contentLengh+="     ";
			break;
		case 1:
			contentLengh+="       ";
			break;
		case 2:
			contentLengh+="         ";
			break;
		case 3:
			contentLengh+="           ";
			break;
		case 4:
			contentLengh+="             ";
			break;
		case 5:
			contentLengh+="               ";
			break;
		case 6:
			contentLengh+="                 ";
			break;
		case 7:
			contentLengh+="                   ";
			break;
		case 8:
			contentLengh+="                     ";
			break;
		case 9:
			contentLengh+="                       ";
			break;
		case 10:
			contentLengh+="                         ";
			break;
		// Cases with only an empty statement fall through. For example, 12 falls through 13 and 14
		// into case 15 and shares its width; 31 to 40 all take case 40's width.
		case 11:
			;
		case 12:
			;
		case 13:
			;
		case 14:
			; 
		case 15:
			contentLengh+="                           ";
			break;
		case 16:
			;
		case 17:
			;
		case 18:
			;
		case 19:
			;
		case 20:
			contentLengh+="                             ";
			break;
		case 21:
			;
		case 22:
			;
		case 23:
			;
		case 24:
			; 
		case 25:
			contentLengh+="                               ";
			break;
		case 26:
			;
		case 27:
			;
		case 28:
			;
		case 29:
			;
		case 30:
			contentLengh+="                                 ";
			break;
		case 31:
			;
		case 32:
			;
		case 33:
			; 
		case 34:
			; 
		case 35:
			;
		case 36:
			;
		case 37:
			;
		case 38:
			;
		case 39:
			;
		case 40:
			contentLengh+="                                   ";
			break;
		case 41:
			;
		case 42:
			;
		case 43:
			; 
		case 44:
			; 
		case 45:
			;
		case 46:
			;
		case 47:
			;
		case 48:
			;
		case 49:
			;
		case 50:
			contentLengh+="                                     ";
			break;
		case 51:
			;
		case 52:
			;
		case 53:
			; 
		case 54:
			; 
		case 55:
			;
		case 56:
			;
		case 57:
			;
		case 58:
			;
		case 59:
			;
		case 60:			
			contentLengh+="                                       ";
			break;	
		}
		
		
		// A length below 0 or above 60 matches no case and gives an empty string.
		return contentLengh;
	}
}
