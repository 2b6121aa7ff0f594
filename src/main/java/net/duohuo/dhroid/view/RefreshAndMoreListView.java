/*
 * Extends ListView with a pull-down header and a pull-up footer, both driven by one shared int
 * state machine in onTouchEvent, and adds automatic paging from onScroll. setRefreshView and
 * setMoreView measure each view, hide it with a negative padding equal to its height, and add it
 * to the list as header or footer; the touch logic needs the header set before refreshing is
 * enabled. When the wrapped adapter is an INetAdapter, releasing the header calls refresh, and
 * releasing the footer or scrolling near the end calls showNext, each with the cookie given to the
 * constructor. Their load callbacks return the state to done, and every state change is reported
 * with its header or footer view to an optional OnStateChangeListener.
 */
package net.duohuo.dhroid.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import net.duohuo.dhroid.adapter.INetAdapter;
import net.duohuo.dhroid.net.Response;

/**
 * 自定义ListView 尝试用状态 重写我们原来的下拉刷新，方便以后更改下拉刷新的一些方法 同时也增加了上拉加载更多的属性 为了方便使用
 * 请总是设置setRefreshHeight()来确定headeview的高度，setMoreView()来确定 底部布局
 * 
 */
public class RefreshAndMoreListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Drag distances are divided by this, so the header or footer moves half as far as the finger:
	 * a 100 px drag gives 50 px.
	 */
	private static final int RATIO = 2;
	private View headView;
	private View footView;
	private int startY;
	/**
	 * Gates all of the header and footer logic in onTouchEvent; setRefreshView and
	 * setonRefreshListener set it to true.
	 */
	private boolean isRefreshable;
	/**
	 * True once startY has been captured for a pull that began with the first row at the top;
	 * ACTION_UP and the handler clear it.
	 */
	private boolean isRecorded;

	/**
	 * Header drag, after division by RATIO, needed to reach the release state. setRefreshView
	 * overwrites it with the measured header height, so setRefreshHeight only takes effect when it
	 * is called afterwards.
	 */
	int refreshHeight;
	private int headContentHeight;
	private int firstItemIndex;
	// 是否在尾部
	private boolean isBottom;
	// 是否在尾部后，记下y坐标

	private boolean isBottomRecord;
	/**
	 * The same threshold for the footer; setMoreView sets it to the measured footer height.
	 */
	int moreHeight;
	private int footContentHeight;
	// 离最后多少个item开始加载下一页, 如果为null则不会自动加载，必须手动加载更多
	Integer leaveCount;
	// 正在加载更多的了
	Boolean isLoadingMore = false;
	/**
	 * Passed unchanged to every refresh and showNext call on the adapter.
	 */
	private String cookie = "";
	// 上次记录的headView的paddingTop
	int lastheadContentHeight = 0;
	// headView的paddingTop不再变化时，按当前状态结束下拉
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Acts only when the header padding has not changed since the previous message,
			// meaning the drag has stopped; it then settles the header the same way ACTION_UP
			// does.
			if (lastheadContentHeight == headView.getPaddingTop()) {
				if (state != STATE_REFRESHING && state != STATE_LOADING) {
					if (state == STATE_DONE) {
						// 什么都不做
					}

					if (state == STATE_PULL_To_REFRESH) {
						state = STATE_DONE;
						changeHeaderViewByState();
					}

					if (state == STATE_RELEASE_To_REFRESH) {
						state = STATE_REFRESHING;
						changeHeaderViewByState();
						onRefresh();
					}
				}
				// Clearing isRecorded makes the next touch capture a fresh startY.
				isRecorded = false;
				isBack = false;
			}
			lastheadContentHeight = headView.getPaddingTop();
		}
	};

	/**
	 * The cookie given here is kept for every adapter load, and nothing else in this class changes
	 * it.
	 */
	public RefreshAndMoreListView(Context context, AttributeSet attrs,
			String mcookie) {
		super(context, attrs);

		cookie = mcookie;
	}

	public RefreshAndMoreListView(Context context, String mcookie) {
		super(context);
		cookie = mcookie;
	}

	public void setRefreshHeight(int refreshHeight) {
		this.refreshHeight = refreshHeight;
	}

	public void setIsRefreshable(boolean isRefreshable) {
		this.isRefreshable = isRefreshable;
	}

	// 下拉刷新位置
	private int state;
	/** 松开刷新模式 显示松开刷新 */
	public final static int STATE_RELEASE_To_REFRESH = 0;
	/** 下拉刷新模式 显示下拉刷新 */
	public final static int STATE_PULL_To_REFRESH = 1;
	/** 头部刷新状态 显示刷新界面 */
	public final static int STATE_REFRESHING = 2;
	/** 刷新完毕状态 头部隐藏 */
	public final static int STATE_DONE = 3;
	/** 加载中状态 */
	public final static int STATE_LOADING = 4;
	/** 尾部正在加载更多中 */
	public final static int STATE_MORE_LOADING = 5;
	/** 尾部加载更多加载完成的状态 */
	public final static int STATE_MORE_OK = 6;
	/** 释放加载更多模式 显示加载更多 */
	public final static int STATE_RELEASE_To_More = 7;
	/** 上拉加载更多模式 显示加载更多 */
	public final static int STATE_PULL_To_More = 8;
	public void setRefreshView(View headView) {
		this.headView = headView;
		// measure(0, 0) passes two UNSPECIFIED specs, because a MeasureSpec of 0 means mode
		// UNSPECIFIED with size 0, so the header reports its natural height.
		headView.measure(0, 0);
		headContentHeight = headView.getMeasuredHeight();
		this.refreshHeight = headContentHeight;
		// A top padding of minus its height pushes the header fully out of view; dragging later
		// raises the padding toward zero.
		headView.setPadding(0, -1 * headContentHeight, 0, 0);
		// Adding a header makes ListView wrap its adapter in a HeaderViewListAdapter, which
		// onScroll, onRefresh and getRealAdapter check for.
		this.addHeaderView(headView, null, false);
		setOnScrollListener(this);
		state = STATE_DONE;
		isRefreshable = true;
	}

	public void onScroll(AbsListView view, int firstVisiableItem,
			int allVisiable, int allItems) {
		firstItemIndex = firstVisiableItem;
		// True when the last visible row is the last row. For example, with the first visible row
		// at 15, 5 rows visible and 20 items, 15 + 5 = 20.
		isBottom = (firstItemIndex + allVisiable) == allItems;
		// 先判断是否已经开启自动加载
		if (footView != null) {
			// 加个锁防止并发
			synchronized (isLoadingMore) {
				// Auto-loads when no more than leaveCount rows lie below the visible ones. With 30
				// items, the first visible row at 20 and 8 rows visible, 2 rows remain, so a
				// leaveCount of 3 triggers a load; a null leaveCount turns this off.
				if (leaveCount != null
						&& allItems - (firstVisiableItem + allVisiable) <= leaveCount
						&& !isLoadingMore
						&& getAdapter() instanceof HeaderViewListAdapter) {
					// 得到headeadapter
					HeaderViewListAdapter headadapter = (HeaderViewListAdapter) getAdapter();
					// 是否是真实的 moreadapter
					if (headadapter.getWrappedAdapter() instanceof INetAdapter) {
						final INetAdapter trueAdapter = (INetAdapter) headadapter
								.getWrappedAdapter();
						if (trueAdapter.hasMore()) {
							onStateChange(STATE_MORE_LOADING, footView);
							// The callback is created and registered only once and then reused. It
							// sets STATE_MORE_OK and clears isLoadingMore, so a later scroll can
							// load again.
							if (moreLoadSuccessCallBack == null) {
								moreLoadSuccessCallBack = new INetAdapter.LoadSuccessCallBack() {

									@Override
									public void callBack(Response rs) {
										// 加载完成，允许再次自动加载
										onStateChange(STATE_MORE_OK, footView);
										isLoadingMore = false;
									}
								};
								trueAdapter
										.setOnLoadSuccess(moreLoadSuccessCallBack);
							}

							//加载更多
							trueAdapter.showNext(cookie);
							// Blocks further auto-loads from later scroll events until the success
							// callback clears this flag.
							isLoadingMore = true;

						}
					}

				}
			}

		}
	}

	OnStateChangeListener onStateChangeListener;
	INetAdapter.LoadSuccessCallBack moreLoadSuccessCallBack;

	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	boolean isBack;

	public boolean onTouchEvent(MotionEvent event) {
		if (isRefreshable) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// startY is captured only when the list shows its first row, so presses further
				// down the list do not move the header.
				if (firstItemIndex == 0 && !isRecorded) {
					isRecorded = true;
					startY = (int) event.getY();
				}
				break;

			case MotionEvent.ACTION_UP:

				//可以判断下刷新与加载更多的状态了 
				if (state != STATE_REFRESHING && state != STATE_LOADING
						&& state != STATE_MORE_LOADING) {
					if (state == STATE_DONE) {
						// 什么都不做
					}

					if (state == STATE_PULL_To_REFRESH) {
						state = STATE_DONE;
						changeHeaderViewByState();
					}

					if (state == STATE_RELEASE_To_REFRESH) {
						state = STATE_REFRESHING;
						changeHeaderViewByState();
						onRefresh();
					}
					
					if (state == STATE_PULL_To_More) {
						state = STATE_MORE_OK;
						changeHeaderViewByState();
					}

					if (state == STATE_RELEASE_To_More) {
						state = STATE_MORE_LOADING;
						changeHeaderViewByState();
						onMore();
					}
				}

				// All three flags are reset so the next gesture captures a new startY.
				isBottomRecord = false;
				isRecorded = false;
				isBack = false;

				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();

				// A move event can also capture startY, which covers the case where firstItemIndex
				// was not 0 at ACTION_DOWN.
				if (!isRecorded && firstItemIndex == 0) {
					isRecorded = true;
					startY = tempY;
				}

				// Footer pulls share startY, which is captured once the last row becomes visible.
				if (!isBottomRecord && isBottom) {
					isBottomRecord = true;
					startY = tempY;
				}

				if (state != STATE_REFRESHING && isRecorded
						&& state != STATE_LOADING) {

					// A finished footer state is turned into DONE so the header state machine can
					// start from there.
					if (state == STATE_MORE_OK) {
						state = STATE_DONE;
					}

					// 可以松手去刷新了
					if (state == STATE_RELEASE_To_REFRESH) {

						// Keeps the list pinned at the top while the header is being stretched.
						setSelection(0);

						// 往上推了，推到了屏幕足够掩盖head的程度，但是还没有推到全部掩盖的地步
						if (((tempY - startY) / RATIO < refreshHeight)
								&& (tempY - startY) > 0) {
							state = STATE_PULL_To_REFRESH;
							changeHeaderViewByState();
						}
						// 一下子推到顶了
						else if (tempY - startY <= 0) {
							state = STATE_DONE;
							changeHeaderViewByState();
						}
						// 往下拉了，或者还没有上推到屏幕顶部掩盖head的地步
						else {
							// 不用进行特别的操作，只用更新paddingTop的值就行了
						}
					}
					// 还没有到达显示松开刷新的时候,DONE或者是PULL_To_REFRESH状态
					if (state == STATE_PULL_To_REFRESH) {
						// 下拉到可以进入RELEASE_TO_REFRESH的状态
						if (((tempY - startY) / RATIO >= refreshHeight)) {
							state = STATE_RELEASE_To_REFRESH;
							isBack = true;
							changeHeaderViewByState();
						}
						// 上推到顶了
						else if (tempY - startY <= 0) {
							state = STATE_DONE;
							changeHeaderViewByState();
						}
					}

					// done状态下
					if (state == STATE_DONE) {
						if (tempY - startY > 0) {
							state = STATE_PULL_To_REFRESH;
							changeHeaderViewByState();
						}
					}

					// 更新headView的size
					if (state == STATE_PULL_To_REFRESH) {
						// The padding rises from minus the header height by half the drag: with a
						// height of 80 and a drag of 60, -80 + 30 = -50.
						headView.setPadding(0, -1 * headContentHeight
								+ (tempY - startY) / RATIO, 0, 0);

					}

					// 更新headView的paddingTop
					if (state == STATE_RELEASE_To_REFRESH) {
						headView.setPadding(0, (tempY - startY) / RATIO
								- headContentHeight, 0, 0);
					}
				} else if (footView != null && state != STATE_MORE_LOADING
						&& isBottomRecord && state != STATE_LOADING) {
					if (state == STATE_DONE) {
						state = STATE_MORE_OK;
					}

					// 可以松手去加载更多了
					if (state == STATE_RELEASE_To_More) {

						// Keeps the last row in view while the footer is being stretched.
						setSelection(getAdapter().getCount() - 1);

						// 往下拉回了，但还没有拉回到全部掩盖foot的地步
						if (((startY - tempY) / RATIO < moreHeight)
								&& (startY - tempY) > 0) {
							state = STATE_PULL_To_More;
							changeHeaderViewByState();
						}
						// 一下子拉回到底了
						else if (startY - tempY <= 0) {
							state = STATE_MORE_OK;
							changeHeaderViewByState();
						}
						// 继续上推了
						else {
							// 不用进行特别的操作
						}
					}
					// 还没有到达显示松开加载更多的时候,MORE_OK或者是PULL_To_More状态
					if (state == STATE_PULL_To_More) {
						// 上推到可以进入RELEASE_To_More的状态
						if (((startY - tempY) / RATIO >= moreHeight)) {
							state = STATE_RELEASE_To_More;
							isBack = true;
							changeHeaderViewByState();
						}
						// 拉回到底了
						else if (startY - tempY <= 0) {
							state = STATE_MORE_OK;
							changeHeaderViewByState();
						}
					}

					// MORE_OK状态下
					if (state == STATE_MORE_OK) {
						if (startY - tempY > 0) {
							state = STATE_PULL_To_More;
							changeHeaderViewByState();
						}
					}

					// 更新footView的paddingBottom
					if (state == STATE_PULL_To_More) {
						// The footer rests at a bottom padding of -footContentHeight. Here it
						// grows from there by half the upward drag.
						footView.setPadding(0, 0, 0, (startY - tempY) / RATIO
								- footContentHeight);
					}

					// 更新footView的paddingBottom
					if (state == STATE_RELEASE_To_More) {
						// Past the threshold, the footer padding is fixed at the full footer
						// height instead of following the finger.
						footView.setPadding(0, 0, 0, footContentHeight);
					}
				}

				break;
			}
		}
		// The list still scrolls normally, and true is always returned, so the later events of the
		// gesture keep coming to this view.
		super.onTouchEvent(event);
		return true;
	}

	private void changeHeaderViewByState() {
		//改变刷新状态：包括设置headeView的过程动画状态,以及ref回调状态
		switch (state) {
		case STATE_RELEASE_To_REFRESH: {
			onStateChange(state, headView);
		}
			break;
		case STATE_PULL_To_REFRESH: {
			onStateChange(state, headView);

		}
			break;
		case STATE_REFRESHING:

			// The top padding becomes refreshHeight - headContentHeight. This is 0 when
			// refreshHeight equals the measured height, so the whole header shows while
			// refreshing; a smaller refreshHeight leaves part of it hidden.
			headView.setPadding(0, -1 * (headContentHeight - refreshHeight), 0,
					0);

			onStateChange(state, headView);

			break;
		case STATE_DONE: {
			onStateChange(state, headView);

			headView.setPadding(0, -1 * headContentHeight, 0, 0);

		}
			break;

		case STATE_MORE_LOADING: {
			// The bottom padding footContentHeight - moreHeight is 0 by default, so the footer
			// shows at its natural size while loading.
			footView.setPadding(0, 0, 0, footContentHeight - moreHeight);
			onStateChange(state, footView);
		}
			break;
		case STATE_MORE_OK: {
			onStateChange(state, footView);
			// Minus the footer height hides the footer again, matching its initial padding.
			footView.setPadding(0, 0, 0, -1 * footContentHeight);
		}
			break;

		case STATE_RELEASE_To_More: {
			onStateChange(state, footView);
		}
			break;
		case STATE_PULL_To_More: {
			onStateChange(state, footView);

		}
			break;

		default:
			break;
		}
	}

	/**
	 * 更多被进行的时候我们要获取当前的更多方式，和更多的回调状态
	 */
	public void onMore() {
		// Every path ends in onMoreComplete: through the temporary callback after showNext, or at
		// once when there are no more pages or the adapter is not an INetAdapter.
		if (getRealAdapter() instanceof INetAdapter) {
			INetAdapter trueAdapter = (INetAdapter) getRealAdapter();
			if (trueAdapter.hasMore()) {
				trueAdapter.setOnTempLoadSuccess(new INetAdapter.LoadSuccessCallBack() {
					public void callBack(Response rss) {
						onMoreComplete();
					}
				});
				trueAdapter.showNext(cookie);
			}else{
				onMoreComplete();
			}
		} else {
			onMoreComplete();
		}
	}

	/**
	 * 加载更多完成
	 */
	public void onMoreComplete() {
		state = STATE_MORE_OK;
		changeHeaderViewByState();

	}

	private void onStateChange(int state, View view) {
		if (onStateChangeListener != null) {
			onStateChangeListener.StateChange(state, view);
		}
	}

	/**
	 * 得到真实的adapter 因为可能已经在headview上获得了，那么用这个方法
	 * @return
	 */
	public ListAdapter getRealAdapter() {
		// Unwraps the HeaderViewListAdapter only when it holds an INetAdapter; otherwise
		// getAdapter() is returned as is, which may be the wrapper itself.
		if (getAdapter() instanceof HeaderViewListAdapter) {
			// 得到headeadapter
			HeaderViewListAdapter headadapter = (HeaderViewListAdapter) getAdapter();
			// 是否是真实的 moreadapter
			if (headadapter.getWrappedAdapter() instanceof INetAdapter) {
				return headadapter.getWrappedAdapter();
			}
		}
		return getAdapter();
	}

	/**
	 * 状态改变的监听器
	 * 
	 */
	public interface OnStateChangeListener {
		public void StateChange(int state, View view);
	}

	public void setOnStateChangeListener(
			OnStateChangeListener onStateChangeListener) {
		this.onStateChangeListener = onStateChangeListener;
	}

	/**
	 * 当刷新完成的时候调用
	 */
	public void onRefreshComplete() {
		// Hides the header. With a plain adapter, the caller must call this after its
		// OnRefreshListener finishes, or the header stays in the refreshing state.
		state = STATE_DONE;
		changeHeaderViewByState();
	}

	private OnRefreshListener refreshListener;

	/**
	 * 非数据适配器刷新
	 * 
	 * @param onrefreshListener
	 */
	public void setonRefreshListener(OnRefreshListener onrefreshListener) {
		this.refreshListener = onrefreshListener;
		// Enabling refresh here does not add a header, so setRefreshView is still needed before
		// any touch reaches the header logic.
		isRefreshable = true;
	}

	public void onRefresh() {

		//如果是数据列表自动刷新数据
		if (getAdapter() instanceof HeaderViewListAdapter && getRealAdapter() instanceof INetAdapter) {
			// 得到headeadapter
			HeaderViewListAdapter headadapter = (HeaderViewListAdapter) getAdapter();
			// 是否是真实的 moreadapter
			if (headadapter.getWrappedAdapter() instanceof INetAdapter) {
				final INetAdapter trueAdapter = (INetAdapter) headadapter
						.getWrappedAdapter();
				trueAdapter.setOnTempLoadSuccess(new INetAdapter.LoadSuccessCallBack() {
					public void callBack(Response rss) {
						onRefreshComplete();
					}
				});
				trueAdapter.refresh(cookie);
			}

		} else {
			//否则由用户自己处理刷新完成
			if (refreshListener != null) {
				refreshListener.onRefresh();
			}
		}
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	/**
	 * 设置尾部加载更多
	 *
	 * @param footView
	 *            displayView
	 * @param leaveCount
	 *            离底部多少个item时候开启自动加载 null不会自动加载，需要使用者手动调用加载
	 */
	public void setMoreView(View footView, Integer leaveCount) {
		// The footer is hidden the same way as the header, with a negative bottom padding equal to
		// its measured height; moreHeight is reset here to that height.
		footView.measure(0, 0);
		footContentHeight = footView.getMeasuredHeight();
		moreHeight = footContentHeight;

		footView.setPadding(0, 0, 0, -1 * footContentHeight);
		this.footView = footView;
		this.leaveCount = leaveCount;
		// The single-argument addFooterView makes the footer row selectable, unlike the header,
		// which is added as not selectable.
		addFooterView(footView);
	}
	
	public void setAutoLoadCount(Integer leaveCount){
		// This alone switches auto-loading on or off, and null turns it off; it only has an effect
		// once setMoreView has set a footer.
		this.leaveCount = leaveCount;
	}
}
