/*
 * Shows a two-column grid of HomeInfo items that NumberLoader supplies one page at a time,
 * together with a permission banner and a button that starts video recording. onCreateView builds
 * the views and runs the first load only once. loadInitialData, the load-more listener and
 * onIntentReceived all feed the same HomeAdapter and share pageIndex, while entries gathers the
 * progress lists that a later refreshNumbers call receives. The banner stays up until the role
 * check (Android 10+) or the notification-listener check passes; on older versions a click opens
 * settings and a Timer task polls every 500 ms. onDestroy cancels the timer and unregisters the
 * local broadcast receiver.
 */
package com.dorlelia.calleridthame.fragment;

import android.app.Activity;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dorlelia.calleridthame.R;
import com.dorlelia.calleridthame.StringDecoder;
import com.dorlelia.calleridthame.activity.InterstitialAds;
import com.dorlelia.calleridthame.activity.MainActivity;
import com.dorlelia.calleridthame.activity.RecordVideoActivity;
import com.dorlelia.calleridthame.adapter.HomeAdapter;
import com.dorlelia.calleridthame.model.HomeInfo;
import com.dorlelia.calleridthame.util.Constants;
import com.dorlelia.calleridthame.util.DebugLogger;
import com.dorlelia.calleridthame.util.FontLoader;
import com.dorlelia.calleridthame.util.PermissionHelper;
import com.dorlelia.calleridthame.worker.NumberLoader;
import com.dorlelia.calleridthame.receiver.LocalBroadcastReceiver;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class HomeFragment extends Fragment implements LocalBroadcastReceiver.IntentListener, View.OnClickListener {
    /**
     * Inflated once and kept. onCreateView returns this same instance, and onDestroyView detaches
     * it from its old parent so it can be attached again.
     */
    private View rootView;
    private LRecyclerView recyclerView;
    private HomeAdapter adapter; // 将 adapter 定义为成员变量

    private LRecyclerViewAdapter wrapperAdapter;
    private ProgressBar progressBar;

    /**
     * Collects what NumberLoader reports through onProgress. The first load and a broadcast reload
     * replace it, load-more appends to it, and onIntentReceived hands it to refreshNumbers. It
     * stays null until a load reports progress.
     */
    private ArrayList<HomeInfo> entries;
    private MainActivity activity;
    private LocalBroadcastReceiver receiver;

    private RelativeLayout permissionLayout;
    /**
     * Created in onCreateView and cancelled in onDestroy; it runs the permission polling task on
     * its own background thread.
     */
    private Timer timer;
    /**
     * Current polling task. It is cancelled before being replaced, by pollPermission once access
     * is granted, and in onResume after a settings round trip.
     */
    private TimerTask timerTask;

    private boolean firstItemChecked = false;
    /**
     * Set when the banner sends the user to settings before Android 10, so the next onResume
     * checks access once and stops the polling task.
     */
    private boolean waitingPermission = false;
    /**
     * Next page to request. It is reset to 1 on a full reload and advanced by nextPage after a
     * page arrives. Example: a successful first load asks for page 1 and leaves 2, so the first
     * load-more asks for page 2.
     */
    private int pageIndex = 1;

    /**
     * With full permissions the recording screen opens at once; otherwise it opens only after
     * PermissionHelper reports the grant. Either way the interstitial ad is shown or loaded right
     * after the screen starts, and a permanent denial does nothing.
     */
    private void requestRecordVideo() {
        if (PermissionHelper.hasFullPermissions(getActivity())) {
            // 已有完整权限，直接打开
            RecordVideoActivity.start(getActivity());
            InterstitialAds.showAdOrLoad(getActivity());
        } else {
            // 权限不完整，请求权限
            PermissionHelper.requestEmptyPermissions(getActivity(), new PermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    RecordVideoActivity.start(getActivity());
                    InterstitialAds.showAdOrLoad(getActivity());
                }

                @Override
                public void onPermanentlyDenied() {
                }
            });
        }
    }

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.fragment_home_rlv);
        progressBar = rootView.findViewById(R.id.fragment_home_pg);

        permissionLayout = rootView.findViewById(R.id.rl_per);
        TextView tvPer = rootView.findViewById(R.id.tv_per);

        FloatingActionButton fab = rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestRecordVideo();
            }
        });

        Typeface typeface = FontLoader.loadTypeface();

        tvPer.setTypeface(typeface);
        permissionLayout.setOnClickListener(this);

        // Two columns; the span lookup below lets selected item types fill a whole row.
        LinearLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(-1);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        // Fetches pageIndex and appends it. A non-empty page grows the list and advances the
        // counter, and on the last page the footer shows no more and load-more is switched off. An
        // empty page with more still to come just ends the loading state.
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() { // 加载更多监听器
            @Override
            public void onLoadMore() {
                // 加载更多
                NumberLoader.loadNumbers(pageIndex, false, new NumberLoader.LoadCallback() {
                    @Override
                    public void onLoaded(ArrayList<HomeInfo> data, boolean hasMore) {
                        if (data != null && data.size() > 0) {
                            adapter.addAll(data, false);
                            adapter.notifyDataSetChanged(); // 通知数据变化
                            if (hasMore) {
                                // Ends the footer's loading state, passing the number of rows just
                                // added.
                                recyclerView.refreshComplete(data.size());
                            } else {
                                recyclerView.setNoMore(true);
                                recyclerView.setLoadMoreEnabled(false);
                            }
                            nextPage();
                        } else {
                            if (hasMore) {
                                recyclerView.refreshComplete(0);
                            } else {
                                recyclerView.setNoMore(true);
                            }
                        }
                    }

                    @Override
                    public void onProgress(ArrayList<HomeInfo> allCodeInfo) {
                        // The initial load may not have reported progress yet, so the list is
                        // created here before appending.
                        if (entries == null) {
                            entries = new ArrayList<HomeInfo>();
                        }
                        entries.addAll(allCodeInfo);
                    }
                });
            }

        });
        recyclerView.setPullRefreshEnabled(false); // 禁用下拉刷新

        // adapter初始化和包装
        adapter = new HomeAdapter(activity);
        wrapperAdapter = new LRecyclerViewAdapter(adapter);
        // Items of type 1011 or 2022 take both columns and every other item takes one. The
        // position i is used directly as an index into the adapter's items.
        wrapperAdapter.setSpanSizeLookup(new LRecyclerViewAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                if (adapter != null) {
                    ArrayList<HomeInfo> data = adapter.getItems();
                    if (data != null && data.size() > 0) {
                        HomeInfo homeInfo = data.get(i);
                        if (homeInfo.getType() == 1011) {
                            return 2;
                        } else if (data.get(i).getType() == 2022) {
                            return 2;
                        }
                    }
                }
                return 1;
            }
        });
        // Only payload tag 900000000 reacts, by showing or loading the interstitial ad; other tags
        // and the filter flag are ignored.
        adapter.setListener(new HomeAdapter.OnItemActionListener() {

            @Override
            public void onItemAction(int payloadTag, boolean isFilterAction) {
                switch (payloadTag) {
                    case 900000000:
                        InterstitialAds.showAdOrLoad(getActivity());
                        break;
                }
            }
        });

        recyclerView.setAdapter(wrapperAdapter);


        // Broadcasts with action Constants.secondaryName reach onIntentReceived; onDestroy
        // unregisters this receiver.
        receiver = new LocalBroadcastReceiver(this);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter(Constants.secondaryName));
    }

    /**
     * Runs on the Timer thread every 500 ms. Once the notification listener is enabled, it cancels
     * its own task and hides the banner through runOnUiThread, because views must be changed on
     * the main thread. Otherwise it only logs and waits for the next tick.
     */
    private void pollPermission() {
        try {
            boolean enabled = PermissionHelper.isNotificationListenerEnabled();
            if (enabled) {
                timerTask.cancel();
                if (DebugLogger.debuggable) {
                    String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});
                    String logMsg = StringDecoder.decode(new byte[]{}, new byte[]{});
                    DebugLogger.log(logTag, logMsg);
                }

                activity.runOnUiThread(() -> permissionLayout.setVisibility(View.GONE));
            } else {
                if (DebugLogger.debuggable) {
                    String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});
                    String logMsg = StringDecoder.decode(new byte[]{}, new byte[]{});
                    DebugLogger.log(logTag, logMsg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets paging, shows the spinner and requests page 1 as a fresh load that replaces the
     * adapter's items. The banner check runs right after the request is issued, without waiting
     * for the result.
     */
    private void loadInitialData() {
        pageIndex = 1;
        progressBar.setVisibility(View.VISIBLE);
        NumberLoader.loadNumbers(1, true, new NumberLoader.LoadCallback() {
            @Override
            public void onLoaded(ArrayList<HomeInfo> homeInfos, boolean hasMore) {
                progressBar.setVisibility(View.GONE);
                if (homeInfos != null && homeInfos.size() > 0) {
                    adapter.addAll(homeInfos, true);
                    adapter.notifyDataSetChanged(); // 通知数据变化
                    if (hasMore) {
                        recyclerView.refreshComplete(homeInfos.size());
                    } else {
                        // 数据加载完成，启用recyclerView的加载更多完成标记，之后将不会再触发加载更多操作
                        recyclerView.setNoMore(true);
                        recyclerView.setLoadMoreEnabled(false);
                    }

                    // 设置当前页
                    try {
                        // The page counter advances only when the last item has a data URL; the
                        // try guards this lookup.
                        HomeInfo lastHomeInfo = homeInfos.get(homeInfos.size() - 1);
                        String dataUrl = lastHomeInfo.getDataUrl();
                        if (dataUrl != null) {
                            nextPage();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (hasMore) {

                        recyclerView.refreshComplete(0);
                    } else {
                        recyclerView.setNoMore(true);
                        recyclerView.setLoadMoreEnabled(false);
                    }
                }

            }


            @Override
            public void onProgress(ArrayList<HomeInfo> allCodeInfo) {
                // A fresh load replaces entries instead of appending to it.
                entries = allCodeInfo;
            }
        });
        // Android 10+ needs the held role and older versions need an enabled notification
        // listener. If that is missing, the banner appears; onResume, polling or onActivityResult
        // hide it later.
        boolean isGranted;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            isGranted = PermissionHelper.isRoleHeld(activity);
            if (!isGranted) {
                permissionLayout.setVisibility(View.VISIBLE);
            }
        } else {
            isGranted = PermissionHelper.isNotificationListenerEnabled();
            if (!isGranted) {
                permissionLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Post-increment: it returns the page just used and leaves pageIndex one higher, e.g. it
     * returns 2 and leaves 3.
     */
    private int nextPage() {
        return pageIndex++;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be MainActivity; any other host makes this cast throw ClassCastException.
        this.activity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views and the first load are set up only on the first call. Later calls reuse rootView,
        // so the list and its data survive view recreation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
            timer = new Timer();
            initViews();
            loadInitialData();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }

        if (receiver != null) {
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {

            // 将根视图从父容器移除
            if (rootView != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                if (parent != null) {
                    parent.removeView(rootView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (adapter != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && PermissionHelper.isNotificationListenerEnabled()) {
                ArrayList<HomeInfo> data = adapter.getItems();
                if (data != null && data.size() > 0) {
                    HomeInfo codeInfo = data.get(0);
                    if (codeInfo != null && codeInfo.getType() == 1011) {
                        adapter.removeAt(0);
                        // The removal is animated, and the items that follow are rebound at their
                        // new positions.
                        adapter.notifyItemRemoved(0);
                        adapter.notifyItemRangeChanged(0, data.size());
                        if (!firstItemChecked) {
                            firstItemChecked = true;
                        }
                    }
                }
            }

            if (waitingPermission) {
                waitingPermission = false;
                boolean enabled = PermissionHelper.isNotificationListenerEnabled();
                if (enabled) {
                    // 权限已开启，关闭提示
                    permissionLayout.setVisibility(View.GONE);
                }
                if (timerTask != null) {
                    timerTask.cancel();
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    && PermissionHelper.isRoleHeld(activity)) {
                // Android 10及以上：检查角色权限
                permissionLayout.setVisibility(View.GONE);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    && PermissionHelper.isNotificationListenerEnabled()) {
                // 否则检查通知权限
                permissionLayout.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onIntentReceived(Intent data) {
        if (data != null) {
            String vibrate = data.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(vibrate)) {
                return;
            }
        }

        if (adapter == null || adapter.getItems() == null || adapter.getItems().size() <= 0) {
            pageIndex = 1;
            NumberLoader.loadNumbers(1, true, new NumberLoader.LoadCallback() {
                @Override
                public void onLoaded(ArrayList<HomeInfo> homeInfos, boolean hasMore) {
                    if (homeInfos != null && homeInfos.size() > 0) {
                        adapter.addAll(homeInfos, true);
                        adapter.notifyDataSetChanged();
                        nextPage();
                        if (hasMore) {
                            recyclerView.refreshComplete(homeInfos.size());
                        } else {
                            recyclerView.setNoMore(true);
                        }
                    }
                }

                @Override
                public void onProgress(ArrayList<HomeInfo> allCodeInfo) {
                    if (allCodeInfo != null) {
                        entries = allCodeInfo;
                    }
                }
            });
            return;
        }

        if (DebugLogger.debuggable) {
            String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});
            String logMsg = StringDecoder.decode(new byte[]{}, new byte[]{});
            DebugLogger.log(logTag, logMsg);
        }
        // The refresh works from entries, the lists gathered through onProgress, not from the
        // adapter's current items.
        NumberLoader.refreshNumbers(entries, new NumberLoader.LoadCallback() {
            @Override
            public void onLoaded(ArrayList<HomeInfo> homeInfos, boolean hasMore) {
                if (homeInfos != null && homeInfos.size() > 0) {
                    if (DebugLogger.debuggable) {
                        String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});
                        String logMsg = StringDecoder.decode(new byte[]{}, new byte[]{});
                        DebugLogger.log(logTag, logMsg);
                    }
                    adapter.addAll(homeInfos, true);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onProgress(ArrayList<HomeInfo> allCodeInfo) {

            }
        });

    }

    /**
     * On Android 10+ it asks RoleManager for a role with request code 1, and the answer arrives in
     * onActivityResult. Older versions do nothing here.
     */
    public void requestCallScreeningRole() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RoleManager roleManager = (RoleManager) activity.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Intent intent = roleManager.createRequestRoleIntent(StringDecoder.decode(new byte[]{}, new byte[]{}));
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_per: {
                // 跳转
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    requestCallScreeningRole();
                } else {
                    waitingPermission = true;
                    PermissionHelper.openAppSettings(activity);
                    PermissionHelper.openTipActivityDelayed(activity);

                    // Cancelling the old task first keeps repeated taps from leaving several
                    // pollers on the same timer.
                    if (timerTask != null) {
                        timerTask.cancel();
                    }
                    timerTask = new TimerTask() {

                        @Override
                        public void run() {
                            pollPermission();
                        }
                    };
                    // First run at once, then every 500 ms until pollPermission cancels the task
                    // or onDestroy cancels the timer.
                    timer.schedule(timerTask, 0, 500);
                }
            }
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            try {
                if (DebugLogger.debuggable) {
                    String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});
                    String logMsg = StringDecoder.decode(new byte[]{}, new byte[]{});
                    DebugLogger.log(logTag, logMsg);
                }
                // 角色申请成功
                permissionLayout.setVisibility(View.GONE);
                if (DebugLogger.debuggable) {
                    String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});
                    String logMsg = StringDecoder.decode(new byte[]{}, new byte[]{});
                    DebugLogger.log(logTag, logMsg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1) {
            if (DebugLogger.debuggable) {
                String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});
                String logMsg = StringDecoder.decode(new byte[]{}, new byte[]{});
                DebugLogger.log(logTag, logMsg);
            }

        }
    }
}
