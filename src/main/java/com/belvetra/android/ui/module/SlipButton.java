/*
 * SlipButton is a toggle drawn from three bitmaps. Touch events update onSlip and nowX, and onDraw
 * draws either the dragged slider or the settled state from nowChoose. On ACTION_UP the new state
 * comes from a tap threshold or from the half of the button where the finger was released.
 */
package com.belvetra.android.ui.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;

/**
 * 滑动开关按钮（开/关）。
 * 底图 split_left_1 表示关（滑块在左），split_right_1 表示开（滑块在右），滑块为 split_1。
 * 点击切换状态；拖动时滑块跟随手指，松手后按滑块停在哪一半决定开关。
 * 只有用户操作改变状态时才回调 OnChangedListener，setCheck 不回调。
 */
public class SlipButton extends View {

	private boolean nowChoose = false; // 当前是否为开
	private boolean onSlip = false; // 是否正在拖动
	private float downX; // 按下时的横坐标
	private float nowX; // 手指当前的横坐标
	private Bitmap bgOff, bgOn, slipBtn;
	private Paint paint = new Paint();
	private OnChangedListener changedListener;

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		bgOff = BitmapFactory.decodeResource(getResources(), R.drawable.split_left_1);
		bgOn = BitmapFactory.decodeResource(getResources(), R.drawable.split_right_1);
		slipBtn = BitmapFactory.decodeResource(getResources(), R.drawable.split_1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 大小就是底图的大小
		setMeasuredDimension(bgOn.getWidth(), bgOn.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = bgOn.getWidth();
		// maxLeft is the slider's rightmost x; for example, a 100 px background and a 40 px slider
		// give 60.
		int maxLeft = width - slipBtn.getWidth();
		float left;
		boolean showOn;
		if (onSlip) {
			// 拖动中：滑块中心跟随手指，底图按手指在哪一半显示
			showOn = nowX >= width / 2f;
			// Continuing the example, a finger at x = 90 gives left = 70, which is clamped to 60.
			left = nowX - slipBtn.getWidth() / 2f;
			if (left < 0) {
				left = 0;
			} else if (left > maxLeft) {
				left = maxLeft;
			}
		} else {
			showOn = nowChoose;
			left = nowChoose ? maxLeft : 0;
		}
		canvas.drawBitmap(showOn ? bgOn : bgOff, 0, 0, paint);
		canvas.drawBitmap(slipBtn, left, 0, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 拖动过程中不让外层的滚动控件抢走事件
			getParent().requestDisallowInterceptTouchEvent(true);
			onSlip = true;
			downX = event.getX();
			// nowX is reset so the first redraw puts the slider under the finger.
			nowX = downX;
			break;
		case MotionEvent.ACTION_MOVE:
			nowX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			onSlip = false;
			boolean lastChoose = nowChoose;
			// With a 40 px slider, a movement under 10 px counts as a tap.
			if (Math.abs(event.getX() - downX) < slipBtn.getWidth() / 4f) {
				// 移动很小视为点击，直接切换
				nowChoose = !nowChoose;
			} else {
				// The state depends on the release x, using the same half-width split that onDraw
				// uses while dragging.
				nowChoose = event.getX() >= bgOn.getWidth() / 2f;
			}
			// The listener fires only on a real change, so a drag back to the same side is silent.
			if (changedListener != null && lastChoose != nowChoose) {
				changedListener.OnChanged(nowChoose);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// On cancel the state is kept and the settled position is drawn again.
			onSlip = false;
			break;
		default:
			break;
		}
		// The view is redrawn after every event, so the slider follows each move.
		invalidate();
		return true;
	}

	/**
	 * 设置状态变化的监听
	 */
	public void SetOnChangedListener(OnChangedListener listener) {
		changedListener = listener;
	}

	/**
	 * 直接设置开关状态（不回调监听）
	 */
	public void setCheck(boolean isChecked) {
		nowChoose = isChecked;
		invalidate();
	}

	public interface OnChangedListener {
		void OnChanged(boolean CheckState);
	}
}
