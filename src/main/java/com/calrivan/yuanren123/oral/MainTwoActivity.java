/*
 * Hosts three bottom-navigation tabs (home, circle, more) as fragments in one container. It shows
 * one tab and hides the others, so each keeps its view state. On the first launch initView sends
 * the user to GuidanceActivity and finishes instead of building the tabs. A tab tap goes through
 * mOnNavigationItemSelectedListener, which calls switchFragment and only then stores the new index
 * in CurrentFragment. Fragments are added on first use and tagged with their index, so
 * initFragment can reuse them after the activity is recreated. Each onResume fetches the contact
 * details again into SharedPreferences and reports a failure through handler. Pressing back twice
 * within two seconds ends the process.
 */
package com.calrivan.yuanren123.oral;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.calrivan.yuanren123.oral.activity.guidance.GuidanceActivity;
import com.calrivan.yuanren123.oral.base.BaseActivity;
import com.calrivan.yuanren123.oral.fragment.circle.CircleFragment;
import com.calrivan.yuanren123.oral.fragment.home.FragmentHome;
import com.calrivan.yuanren123.oral.fragment.home.FragmentMy;
import com.calrivan.yuanren123.oral.model.ContactBean;
import com.calrivan.yuanren123.oral.util.LoadCallBack;
import com.calrivan.yuanren123.oral.util.NetUtil;
import com.calrivan.yuanren123.oral.util.OkHttpManager;
import com.calrivan.yuanren123.oral.util.SharedPreferencesUtils;
import com.calrivan.yuanren123.oral.util.ToastUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/*底部菜单的显示*/
@ContentView(R.layout.activity_main_two)
public class MainTwoActivity extends BaseActivity {


    /**
     * Index 0, 1 and 2 match the home, circle and more tabs and also the fragment tags "0", "1"
     * and "2".
     */
    private Fragment[] fragmentArray;
    /**
     * Index of the visible tab, which switchFragment hides when another tab is selected.
     */
    private int CurrentFragment = 0;
    @ViewInject(R.id.navigation)
    private BottomNavigationView navigation;
    /**
     * Time of the last back press that showed the exit hint; 0 means no press yet.
     */
    private long exitTime = 0;

    /**
     * Created on the main thread, so it uses the main looper and the toasts run on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {


            // Code 909 comes from the contact request's onError in onResume.
            if (msg.what == 101) {
                ToastUtil.showShortToast("网络不稳定");

            } else if (msg.what == 909) {
                ToastUtil.showShortToast("服务器错误");
            }
        }
    };

    /**
     * Returning true marks the tapped item as selected, and false for an unknown id leaves the
     * selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    if (CurrentFragment != 0) {
                        // switchFragment hides the fragment at the old CurrentFragment, so the
                        // index must be updated after the call, not before.
                        switchFragment(CurrentFragment, 0);
                        CurrentFragment = 0;
                    }
                    return true;
                case R.id.navigation_circle:
                    //切换到圈子
                    if (CurrentFragment != 1) {
                        switchFragment(CurrentFragment, 1);
                        CurrentFragment = 1;

                    }
                    return true;
                case R.id.navigation_more:
                    //切换到更多
                    if (CurrentFragment != 2) {
                        switchFragment(CurrentFragment, 2);
                        CurrentFragment = 2;

                    }
                    return true;
            }
            return false;
        }
    };

    @Override
    public int setLayout() {
        return R.layout.activity_main_two;
    }


    @Override
    public void initView() {
        // The first run goes to the book guide, which comes back here when it is done.
        if (!SharedPreferencesUtils.getIsNewUser(this)) {
            // The flag is set before leaving, so the next launch skips the guide and builds the
            // tabs.
            SharedPreferencesUtils.setIsNewUser(this);
            startActivity(new Intent(this, GuidanceActivity.class));
            finish();
            // Returning here skips initFragment and the listener setup, because the activity is
            // finishing.
            return;
        }
        initFragment();
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // A null tint list draws the menu icons in their own colours instead of tinting them.
        navigation.setItemIconTintList(null);


    }

    @Override
    public void initData() {

    }

    //初始化页面
    private void initFragment() {
        Fragment homeFragment = new FragmentHome();
        Fragment circleFragment = new CircleFragment();
        Fragment myFragment = new FragmentMy();
        fragmentArray = new Fragment[]{homeFragment, circleFragment, myFragment};
        // After a recreation the fragment manager has restored the tabs (tagged by index): reuse them.
        for (int i = 0; i < fragmentArray.length; i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag("" + i);
            if (restored != null) {
                fragmentArray[i] = restored;
                // Only a restored fragment that is not hidden moves CurrentFragment; for example,
                // if tab "0" is restored hidden and tab "2" visible, the value becomes 2.
                CurrentFragment = restored.isHidden() ? CurrentFragment : i;
            }
        }
        // Home is added only when it was not restored; in that case fragmentArray[0] is still
        // homeFragment, so the two refer to the same object.
        if (!fragmentArray[0].isAdded()) {
            getSupportFragmentManager().beginTransaction().
                    add(R.id.fragment_content, homeFragment, "0").show(homeFragment).commit();
        }
    }

    /**
     * 切换页面fragment
     *
     * @param CurrentPosition  当前显示页面的下标
     * @param NextShowPosition 下一次要显示页面的下标
     */
    private void switchFragment(int CurrentPosition, int NextShowPosition) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.hide(fragmentArray[CurrentPosition]);
        if (!fragmentArray[NextShowPosition].isAdded()) {
            // The index tag lets initFragment find this fragment after a recreation.
            transaction.add(R.id.fragment_content, fragmentArray[NextShowPosition], "" + NextShowPosition);
        }

        // commitAllowingStateLoss still commits after the state is saved, but a switch made then
        // can be lost when the state is restored.
        transaction.show(fragmentArray[NextShowPosition]).commitAllowingStateLoss();

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is not called for back, so only exit decides whether the activity
        // closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出程序
     */
    private void exit() {
        // For example, a first press at time t finds more than 2000 ms since 0, shows the hint and
        // stores t. A press at t+1500 finishes the activity and ends the process, while a press at
        // t+2500 shows the hint again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtil.showShortToast("再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When offline, only a toast is shown, and the contact values saved by an earlier run stay
        // as they are.
        if (NetUtil.isNetworkAvailable(this)) {

            OkHttpManager.getInstance().getRequest(Constant.contactInformation, new LoadCallBack<ContactBean>(this) {
                @Override
                protected void onSuccess(Call call, Response response, ContactBean response_obj) {
                    // All three values are taken from the response's rv object and overwrite the
                    // stored ones on each successful resume.
                    SharedPreferencesUtils.setContactMobile(MainTwoActivity.this,response_obj.getRv().getMobile());
                    SharedPreferencesUtils.setContactQQ(MainTwoActivity.this,response_obj.getRv().getQq());
                    SharedPreferencesUtils.setContactWx(MainTwoActivity.this,response_obj.getRv().getWx());
                }

                @Override
                protected void onError(Call call, int id, Exception e) {
                    // The error goes through handler, so its toast is shown on the main thread.
                    handler.sendEmptyMessage(909);
                }
            }, MainTwoActivity.this);
        } else {
            ToastUtil.showShortToast("当前网络不可用");
        }


    }
}
