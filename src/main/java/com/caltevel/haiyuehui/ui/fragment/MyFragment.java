/*
 * Shows the signed-in user's profile page: avatar, name, member discount, favourites, points,
 * balance, badges for order and refund counts, and rows that open the related screens. On each
 * onResume it either resets the views for a logged-out user or redraws them from the cached
 * AppStatic user. In the signed-in case it also sends two NetworkWorker posts, one for counts and
 * totals and one for the full profile. The profile response replaces and saves the AppStatic user,
 * sets memberInfo and calls initText, so the name and discount label only fill in once it has
 * answered. Taps on the order and refund rows store -1 in AppStatic counters before opening a
 * screen, and the count response checks the refund one.
 */
package com.caltevel.haiyuehui.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.google.gson.Gson;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.base.BaseFragment;
import com.caltevel.haiyuehui.common.AppStatic;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.model.MemberlevelInfo;
import com.caltevel.haiyuehui.model.UserInfo;
import com.caltevel.haiyuehui.ui.EvaluateListActivity;
import com.caltevel.haiyuehui.ui.GoodCardOrderActivity;
import com.caltevel.haiyuehui.ui.HYBActivity;
import com.caltevel.haiyuehui.ui.LikeShopActivity;
import com.caltevel.haiyuehui.ui.MyGoodCardListActivity;
import com.caltevel.haiyuehui.ui.MyGoodCollectActivity;
import com.caltevel.haiyuehui.ui.MyInfoActivity;
import com.caltevel.haiyuehui.ui.MyIntegrationActivity;
import com.caltevel.haiyuehui.ui.MyLeavesActivity;
import com.caltevel.haiyuehui.ui.MyReciveAddressActivity;
import com.caltevel.haiyuehui.ui.OrderListActivity;
import com.caltevel.haiyuehui.ui.OrderManagerActivity;
import com.caltevel.haiyuehui.ui.RefoundMoneyActivity;
import com.caltevel.haiyuehui.ui.VoucherListActivity;
import com.caltevel.haiyuehui.utils.AppUtil;
import com.caltevel.haiyuehui.utils.Image13Loader;
import com.caltevel.haiyuehui.view.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 头像
     */
    private CircleImageView mIconIv;
    /**
     * 名字
     */
    private TextView mNameTv, mMemberTv;
    /**
     * 收藏数量
     */
    private TextView mCollectTv;
    /**
     * 积分数量
     */
    private TextView mJifenTv;
    /**
     * 余额数量
     */
    private TextView mZongeTv;
    /**
     * 代付款数量
     */
    private TextView mDaiFuKuanTv;
    /**
     * 待发货
     */
    private TextView mDaiFaHuoTv;
    /**
     * 待收货
     */
    private TextView mDaiShouHuoTv;
    /**
     * 待评论
     */
    private TextView mDaiPinglunTv;
    /**
     * 退款/售后
     */
    private TextView mShouHouTv;
    /**
     * Null until the first successful profile response, and initText changes nothing while it is
     * null. So the cached redraw in onResume only takes effect on later resumes of the same
     * fragment. The profile response replaces it with either a parsed MemberlevelInfo or an empty
     * one.
     */
    private MemberlevelInfo memberInfo = null;

    /**
     * 初始化
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every clickable row registered below routes to this fragment's onClick, which dispatches
        // by view id. The avatar gets its own listener in onActivityCreated instead.
        View v = inflater.inflate(R.layout.fragment_my, null);
        v.findViewById(R.id.f_my_settingTv).setOnClickListener(this);
        v.findViewById(R.id.f_my_orderLayout).setOnClickListener(this);
        v.findViewById(R.id.f_my_collectLayout).setOnClickListener(this);
        v.findViewById(R.id.f_my_integrationLayout).setOnClickListener(this);
        v.findViewById(R.id.f_my_moneyLayout).setOnClickListener(this);
        v.findViewById(R.id.f_my_daifukuanLayout).setOnClickListener(this);
        v.findViewById(R.id.f_my_daifahuoLayout).setOnClickListener(this);
        v.findViewById(R.id.f_my_daishouhupLayout).setOnClickListener(this);
        v.findViewById(R.id.f_my_daipinglunLayout).setOnClickListener(this);
        v.findViewById(R.id.f_my_tuikuanAndShouhouLayout).setOnClickListener(this);
        v.findViewById(R.id.layout_server_phone).setOnClickListener(this);
        v.findViewById(R.id.f_my_diyomgquanLayout).setOnClickListener(this);
        v.findViewById(R.id.f_my_placeManagerTv).setOnClickListener(this);
        v.findViewById(R.id.f_my_myNoticeTv).setOnClickListener(this);
        v.findViewById(R.id.f_my_goodCardTv).setOnClickListener(this);
        v.findViewById(R.id.f_my_goodCardOrderTv).setOnClickListener(this);
        v.findViewById(R.id.f_my_likeShopTv).setOnClickListener(this);
        // These views are updated from onResume and from the two network callbacks. The order and
        // refund TextViews act as badges whose visibility follows their counts.
        mIconIv = (CircleImageView) v.findViewById(R.id.f_my_iconIv);
        mNameTv = (TextView) v.findViewById(R.id.f_my_nameTv);
        mCollectTv = (TextView) v.findViewById(R.id.f_my_collectTv);
        mJifenTv = (TextView) v.findViewById(R.id.f_my_integrationTv);
        mZongeTv = (TextView) v.findViewById(R.id.f_my_moneyTv);
        mDaiFuKuanTv = (TextView) v.findViewById(R.id.f_my_daifukuanTv);
        mDaiFaHuoTv = (TextView) v.findViewById(R.id.f_my_daifahuoTv);
        mDaiShouHuoTv = (TextView) v.findViewById(R.id.f_my_daishouhuoTv);
        mDaiPinglunTv = (TextView) v.findViewById(R.id.f_my_daipinglunTv);
        mShouHouTv = (TextView) v.findViewById(R.id.f_my_tuikuanAndShouhouTv);
        mMemberTv = (TextView) v.findViewById(R.id.f_my_memberTv);

        return v;
    }

    /**
     * 重新获取信息
     */
    @Override
    public void onResume() {
        super.onResume();
        // The cached user is drawn first, then the count request and the profile request are sent.
        // Each request updates its own views when it answers.
        if (AppStatic.getInstance().isLogin) {
            initText(AppStatic.getInstance().getmUserInfo());
            getUserInfoAll();
            getUserInfo();
        } else {
            // Logged out: reset to the placeholder avatar and zero totals, and hide the
            // order-count, refund and member badges.
            mIconIv.setImageResource(R.drawable.icon_big);
            mNameTv.setText("");
            mCollectTv.setText("0");
            mJifenTv.setText("0");
            mZongeTv.setText("0");
            mDaiFuKuanTv.setVisibility(View.INVISIBLE);
            mDaiFaHuoTv.setVisibility(View.INVISIBLE);
            mDaiShouHuoTv.setVisibility(View.INVISIBLE);
            mDaiPinglunTv.setVisibility(View.INVISIBLE);
            mShouHouTv.setVisibility(View.INVISIBLE);
            mMemberTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Opens the same MyInfoActivity as the settings row, but adds an extra "icon" with value
        // "icon", which the settings row does not send.
        mIconIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MyInfoActivity.class).putExtra("icon", "icon"));
            }
        });
    }

    /**
     * Redraws the avatar, name and member discount. It does nothing unless the user and memberInfo
     * are both non-null and AppStatic.hasResumeUser is false; the profile response clears that
     * flag just before calling here.
     */
    private void initText(UserInfo uInfo) {
        if (uInfo != null && memberInfo != null && !AppStatic.hasResumeUser) {
            // An empty avatar shows the bundled icon_big drawable. Otherwise the URL is loaded by
            // Image13Loader, which is also given icon_big.
            if (TextUtils.isEmpty(uInfo.getAvatar())) {
                mIconIv.setImageResource(R.drawable.icon_big);
            } else {
                Image13Loader.getInstance().loadImage(uInfo.getAvatar(), mIconIv, R.drawable.icon_big);
            }
            // The nickname takes priority over the member name. If both are empty, the name view
            // keeps whatever text it already had.
            if (!TextUtils.isEmpty(uInfo.getNick_name())) {
                mNameTv.setText(uInfo.getNick_name());
            } else if (!TextUtils.isEmpty(uInfo.getMember_name())) {
                mNameTv.setText(uInfo.getMember_name());
            }

            // Only a discount of 1 or more is shown, cut to its whole part. For example "9.5"
            // becomes "9" and the label reads 尊享会员折扣9折, while "0.95" hides the label. The cut
            // value is written back into memberInfo.discount, so later calls reuse the shortened
            // string.
            if (!TextUtils.isEmpty(memberInfo.discount) && Float.parseFloat(memberInfo.discount) >= 1) {
                if (memberInfo.discount.contains("."))
                    memberInfo.discount = memberInfo.discount.substring(0,
                            memberInfo.discount.indexOf("."));
                mMemberTv.setText("尊享会员折扣" + memberInfo.discount + "折");
                mMemberTv.setVisibility(View.VISIBLE);
            } else {
                mMemberTv.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.f_my_settingTv://点击进入设置页面
                Intent intent = new Intent(getActivity(), MyInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.f_my_collectLayout://点击进入我的收藏
                intent = new Intent(getActivity(), MyGoodCollectActivity.class);
                startActivity(intent);
                break;
            case R.id.f_my_integrationLayout://点击进入我的积分
                intent = new Intent(getActivity(), MyIntegrationActivity.class);
                startActivity(intent);
                break;
            case R.id.f_my_moneyLayout://点击进入海悦币
                intent = new Intent(getActivity(), HYBActivity.class);
                startActivity(intent);
                break;
            case R.id.f_my_orderLayout://点击进入订单管理
                intent = new Intent(getActivity(), OrderManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.f_my_daifukuanLayout://点击进入待付款
                // Stores -1 in this state's AppStatic counter before opening the list. The three
                // order-state rows share OrderListActivity and differ only in their title and
                // order_state extras (state_new, state_pay, state_send).
                AppStatic.getInstance().num_daifukuan = -1;
                intent = new Intent(getActivity(), OrderListActivity.class);
                intent.putExtra("title", "待付款");
                intent.putExtra("order_state", "state_new");
                startActivity(intent);
                break;
            case R.id.f_my_daifahuoLayout://点击进入待发货
                AppStatic.getInstance().num_daifahuo = -1;
                intent = new Intent(getActivity(), OrderListActivity.class);
                intent.putExtra("title", "待发货");
                intent.putExtra("order_state", "state_pay");
                startActivity(intent);
                break;
            case R.id.f_my_daishouhupLayout://点击进入待收货
                AppStatic.getInstance().num_daishouhuo = -1;
                intent = new Intent(getActivity(), OrderListActivity.class);
                intent.putExtra("title", "待收货");
                intent.putExtra("order_state", "state_send");
                startActivity(intent);
                break;
            case R.id.f_my_daipinglunLayout://点击进入待评论
                AppStatic.getInstance().num_daipinglun = -1;
                intent = new Intent(getActivity(), EvaluateListActivity.class);
                startActivity(intent);
                break;
            case R.id.f_my_tuikuanAndShouhouLayout://点击进入售后/退款
                // Sets the -1 marker that getUserInfoAll checks. While it holds, the refund badge
                // appears only when the refund count differs from lastRefundNum.
                AppStatic.getInstance().num_refound = -1;
                intent = new Intent(getActivity(), RefoundMoneyActivity.class);
                startActivity(intent);
                break;
            case R.id.f_my_diyomgquanLayout://点击进入代金券
                // VoucherListActivity starts itself through invoke, so no intent is built here.
                VoucherListActivity.invoke(getActivity());
                break;
            case R.id.f_my_placeManagerTv://点击进入地址管理
                intent = new Intent(getActivity(), MyReciveAddressActivity.class);
                startActivity(intent);
                break;
            case R.id.f_my_myNoticeTv://点击进入我的通知
                intent = new Intent(getActivity(), MyLeavesActivity.class);
                startActivity(intent);
                break;
            case R.id.f_my_goodCardTv://点击进入我的购物卡
                intent = new Intent(getActivity(), MyGoodCardListActivity.class);
                startActivity(intent);
                break;
            case R.id.f_my_goodCardOrderTv://点击进入购物卡订单
                intent = new Intent(getActivity(), GoodCardOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.f_my_likeShopTv://点击进入关注的店铺
                intent = new Intent(getActivity(), LikeShopActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_server_phone://拨打客服电话
                // Dials the fixed service number through AppUtil.callTo.
                AppUtil.callTo(getActivity(), "5550123456");
                break;
            default:
                break;
        }
    }

    @Override
    public void heavyBuz() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取用户信息，并在当前页面进行赋值。
     */
    private void getUserInfo() {
        // Posts to URL_info_get. Only a status of "0" is acted on; any other status, or a
        // JSONException, leaves the views and the stored user unchanged.
        NetworkWorker.getInstance().post(AppUrls.getInstance().URL_info_get, new NetworkWorker.ICallback() {
            @Override
            public void onResponse(int what, String data) {
                try {
                    JSONObject uJson = new JSONObject(data);
                    if (uJson != null && "0".equals(uJson.getString("status"))) {
                        // Cleared before initText runs below, so that call is not skipped by its
                        // hasResumeUser check.
                        AppStatic.hasResumeUser = false;
                        UserInfo uInfo = new Gson().fromJson(uJson.getJSONObject("content").toString(), UserInfo.class);
                        if (uInfo != null) {
                            // The server's user replaces and is saved as the AppStatic user, but
                            // the avatar is copied over from the user already held there. The
                            // avatar field from the response is therefore not used.
                            uInfo.setAvatar(AppStatic.getInstance().getmUserInfo().getAvatar());
                            AppStatic.getInstance().setmUserInfo(uInfo);
                            AppStatic.getInstance().saveUser(uInfo);
                        }
                        JSONObject content = uJson.getJSONObject("content");
                        // member_level is parsed only when the serialized content contains
                        // member_level":{, meaning the value is a JSON object. A missing value or
                        // a non-object value gives an empty MemberlevelInfo and hides the label at
                        // once.
                        if (content != null && content.has("member_level") && content.toString().contains("member_level\":{")) {
                            memberInfo = new Gson().fromJson(content.getJSONObject("member_level").toString(), MemberlevelInfo.class);
                        } else {
                            memberInfo = new MemberlevelInfo();
                            mMemberTv.setVisibility(View.GONE);
                        }
                        // If Gson produced a null user, initText does nothing and the views keep
                        // their current values.
                        initText(uInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Object[]{new HttpRequester()});
    }

    /**
     * 退款 收货 订单的获取
     */
    private void getUserInfoAll() {
        // Posts to URL_info_one_get for favourites, balance, points and the order and refund
        // counts. Only a status of "0" updates the views.
        NetworkWorker.getInstance().post(AppUrls.getInstance().URL_info_one_get, new NetworkWorker.ICallback() {
            @Override
            public void onResponse(int what, String data) {
                try {
                    JSONObject uJson = new JSONObject(data);
                    if (uJson != null && "0".equals(uJson.getString("status"))) {
                        JSONObject content = uJson.getJSONObject("content");
                        if (content != null) {
                            int refund = Integer.valueOf(content.getString("refund_return"));//退款退货
                            // -1 is set when the refund page is opened. The badge then shows only
                            // if the count differs from the stored lastRefundNum, which is updated
                            // to it.
                            if (AppStatic.getInstance().num_refound == -1) {
                                if (AppStatic.getInstance().lastRefundNum != refund) {
                                    AppStatic.getInstance().lastRefundNum = refund;
                                    mShouHouTv.setVisibility(View.VISIBLE);
                                } else {
                                    mShouHouTv.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                // Without the -1 marker, any nonzero count shows the refund badge
                                // and is remembered in lastRefundNum. Example: lastRefundNum is 2
                                // and the marker is -1; a response of 2 hides the badge, while 3
                                // shows it and stores 3. The badge's visibility changes, but its
                                // text is never set here.
                                if (refund != 0) {
                                    AppStatic.getInstance().lastRefundNum = refund;
                                    mShouHouTv.setVisibility(View.VISIBLE);
                                } else {
                                    mShouHouTv.setVisibility(View.INVISIBLE);
                                }
                            }
                            // A null or empty field falls back to a default: "0" for favourites
                            // and balance, "0.00" for points.
                            sett(content.getString("favo_count"), "0", mCollectTv);//我的收藏
                            sett(content.getString("order_fee"), "0", mZongeTv);//余额
                            sett(content.getString("member_points"), "0.00", mJifenTv);//积分

                            // Each order badge shows its count only when it is above zero.
                            // Otherwise it is made INVISIBLE, which keeps its layout space. For
                            // example, order_nopay "3" shows 3 and "0" hides the badge.
                            int daifukuan = Integer.valueOf(content.getString("order_nopay"));
                            if (daifukuan > 0) {
                                mDaiFuKuanTv.setVisibility(View.VISIBLE);
                                mDaiFuKuanTv.setText(daifukuan + "");
                            } else {
                                mDaiFuKuanTv.setVisibility(View.INVISIBLE);
                            }
                            int daifahuo = Integer.valueOf(content.getString("order_nosend"));
                            if (daifahuo > 0) {
                                mDaiFaHuoTv.setVisibility(View.VISIBLE);
                                mDaiFaHuoTv.setText(daifahuo + "");
                            } else {
                                mDaiFaHuoTv.setVisibility(View.INVISIBLE);
                            }
                            int daishouhuo = Integer.valueOf(content.getString("order_noreceiving"));//待收货
                            if (daishouhuo > 0) {
                                mDaiShouHuoTv.setVisibility(View.VISIBLE);
                                mDaiShouHuoTv.setText(daishouhuo + "");
                            } else {
                                mDaiShouHuoTv.setVisibility(View.INVISIBLE);
                            }
                            int pinglun = Integer.valueOf(content.getString("order_noeval"));//待评论
                            if (pinglun > 0) {
                                mDaiPinglunTv.setVisibility(View.VISIBLE);
                                mDaiPinglunTv.setText(pinglun + "");
                            } else {
                                mDaiPinglunTv.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Object[]{new HttpRequester()});
    }

    /**
     * Writes text1 unless it is null or empty, in which case text2 is written instead.
     */
    private void sett(String text1, String text2, TextView tView) {
        if (text1 != null && !TextUtils.isEmpty(text1)) {
            tView.setText(text1);
        } else {
            tView.setText(text2);
        }
    }
}
