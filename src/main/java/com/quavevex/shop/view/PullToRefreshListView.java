/*
 * Adds pull-down-to-refresh to a ListView, using a header supplied by the subclass. The
 * constructor asks createLoadingLayout for that header and turns pulling off if it returns null.
 * onTouchEvent starts tracking a drag while isReadyForPull reports true, then moves the header
 * through NORMAL, PULL_TO_REFRESH and RELEASE_TO_REFRESH as the finger moves. On release the
 * header either snaps back or switches to REFRESHING and notifies the OnRefreshListener. While
 * refreshing, touches are neither intercepted nor handled unless isTouchIntercepted returns true.
 */
package com.quavevex.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.quavevex.shop.view.ILoadingLayout.State;

/**
 * PullToRefreshListView抽象类
 * 
 */
public abstract class PullToRefreshListView extends ListView implements IPullToRefresh {

	// 接口
	public interface OnRefreshListener {
		public void onRefresh(PullToRefreshListView refreshView, RefreshType refreshType);
	}

	// 内部变量
	private ILoadingLayout headerLayout; // 此版本默认只有Header
	private boolean isDragging = false; // 是否下拉
	private boolean pullEnabled = true; // 是否可以进行下拉
	private int touchStartY; // TOUCH事件开始Y
	private boolean touchIntercepted = false; // 触摸事件由ListView处理
	private OnRefreshListener refreshListener; // 刷新监听器

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader(context, attrs);
	}

	/**
	 * 初始化头部刷新视图
	 * 
	 * @param context
	 * @param attrs
	 */
	private void initHeader(Context context, AttributeSet attrs) {
		// Runs from the constructor, so subclass field initializers have not run yet when
		// createLoadingLayout is called.
		headerLayout = createLoadingLayout(context, attrs); // 创建ListView头部刷新加载视图

		if (headerLayout == null) {
			setPullEnabled(false);
		} else {
			// Added as a header that cannot be selected, so it sits above the adapter's rows.
			addHeaderView(headerLayout.getLayoutView(), null, false);
		}
	}

	/**
	 * 设置是否可以下拉
	 * 
	 * @param enabled
	 */
	public void setPullEnabled(boolean enabled) {
		pullEnabled = enabled;
	}

	public boolean isRefreshing() {
		return headerLayout != null && headerLayout.getState() == State.REFRESHING;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (isRefreshing() && !isTouchIntercepted()) {
			return false;
		}
		return super.onInterceptTouchEvent(event);
	}

	/**
	 * 处理触摸事件,拖拽下拉就是在这里进行判断
	 * 
	 * @note onInterceptTouchEvent是先于onTouchEvent执行的
	 * @param event
	 *            触摸事件
	 * @return
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!canPull()) {
			return super.onTouchEvent(event);
		}

		if (isRefreshing() && !isTouchIntercepted()) {
			return false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// A drag starts only when the subclass reports the list is at its pull position; the
			// down y becomes the reference for the distance.
			if (isReadyForPull() && !isDragging) {
				touchStartY = (int) event.getY();
				isDragging = true;
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			int y = (int) event.getY();
			// If the list reaches the top partway through a gesture, the drag starts from the
			// current y, so the distance counts from here rather than from ACTION_DOWN.
			if (!isDragging && isReadyForPull()) {
				// 如果未处于下拉状态且ListView顶部显示则调整标志位
				isDragging = true;
				touchStartY = y;
			}
			if (isDragging) {
				int delta = y - touchStartY;
				State state = headerLayout.getState();
				switch (state) {
				case NORMAL: {
					if (delta <= 0) {
						break;
					}
					// The header follows a third of the finger distance. With a threshold of 50,
					// delta 120 gives 40 and stays PULL_TO_REFRESH, while delta 150 gives 50 and
					// reaches RELEASE_TO_REFRESH. Integer division makes delta 2 count as 0.
					if ((delta / 3) < headerLayout.getRefreshThreshold()) {
						headerLayout.setState(State.PULL_TO_REFRESH);
					} else {
						headerLayout.setState(State.RELEASE_TO_REFRESH);
					}
					break;
				}
				case PULL_TO_REFRESH: {
					if ((delta / 3) >= headerLayout.getRefreshThreshold()) {
						headerLayout.setState(State.RELEASE_TO_REFRESH);
					} else if (delta <= 0) {
						headerLayout.setState(State.NORMAL);
					}
					break;
				}
				case RELEASE_TO_REFRESH: {
					// Dropping back below the threshold returns to PULL_TO_REFRESH, and a finger
					// at or above its start point resets the header to NORMAL.
					if (delta > 0 && (delta / 3) < headerLayout.getRefreshThreshold()) {
						headerLayout.setState(State.PULL_TO_REFRESH);
					} else if (delta <= 0) {
						headerLayout.setState(State.NORMAL);
					}
					break;
				}
				default:
					break;
				}
				// Returning true consumes the move while pulling, so the rows do not scroll at the
				// same time; otherwise the event goes on to normal list handling.
				if (headerLayout.getState() == State.RELEASE_TO_REFRESH
						|| headerLayout.getState() == State.PULL_TO_REFRESH) {
					headerLayout.setPullDistance((delta / 3));
					return true;
				}
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			// A release below the threshold snaps back and a release past it starts the refresh.
			// isDragging is cleared either way, so the next gesture must qualify again.
			if (headerLayout.getState() == State.PULL_TO_REFRESH) {
				headerLayout.setState(State.NORMAL);
			} else if (headerLayout.getState() == State.RELEASE_TO_REFRESH) {
				startRefresh(RefreshType.PULL_DOWN);
			}
			isDragging = false;
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			// The gesture was taken away: the pulled header goes back, no refresh starts.
			headerLayout.setState(State.NORMAL);
			isDragging = false;
			break;
		}
		}
		return super.onTouchEvent(event);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public boolean isTouchIntercepted() {
		return touchIntercepted;
	}

	/**
	 * 开始刷新
	 * 
	 * @param refreshType
	 */
	private void startRefresh(RefreshType refreshType) {
		// REFRESHING is set before the listener runs, so isRefreshing is already true inside
		// onRefresh.
		if (headerLayout == null) {
			return;
		}
		headerLayout.setState(State.REFRESHING);
		if (refreshListener != null) {
			refreshListener.onRefresh(this, refreshType);
		}
	}

	/**
	 * 是否允许下拉：已开启下拉且存在头部视图
	 */
	public boolean canPull() {
		return pullEnabled && headerLayout != null;
	}

	// 子类需要实现的方法
	protected abstract ILoadingLayout createLoadingLayout(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPull();
}
