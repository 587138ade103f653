/*
 * Builds the personal-center screen as one list: a header showing the stored nickname and avatar,
 * then fixed rows that open the account pages. The row data lives in dataList and reaches the
 * screen through MyCenterV2Adapter; a click is routed by the row's title, and every row click
 * needs a login first. onResume refreshes the header from shared preferences and calls
 * resetMsgNum. When logged in, that fetches person info over HTTP and the listener updates the
 * badge counts; when logged out, it zeroes them. The badge code assumes the messages row is at
 * index 0 and the replies row at index 2, as initData lays them out.
 */
package com.solteto.tianfengkezhan.kotlin.main

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solteto.tianfengkezhan.MainActivity
import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.activity.LoginActivity
import com.solteto.tianfengkezhan.activity.MyCollectActivity
import com.solteto.tianfengkezhan.activity.MyMessageActivity
import com.solteto.tianfengkezhan.activity.MyPostActivity
import com.solteto.tianfengkezhan.activity.MyReplyActivity
import com.solteto.tianfengkezhan.activity.PersonInfoActivity
import com.solteto.tianfengkezhan.activity.SettingActivity
import com.solteto.tianfengkezhan.activity.WebViewActivity
import com.solteto.tianfengkezhan.baseclass.BaseApplication
import com.solteto.tianfengkezhan.baseclass.BaseFragment
import com.solteto.tianfengkezhan.data.HttpResult
import com.solteto.tianfengkezhan.data.UserData
import com.solteto.tianfengkezhan.kotlin.extended.getDividerItemDecoration
import com.solteto.tianfengkezhan.kotlin.extended.getLinearLayoutManager
import com.solteto.tianfengkezhan.kotlin.extended.setNotRefresh
import com.solteto.tianfengkezhan.kotlin.main.adapter.MyCenterV2Adapter
import com.solteto.tianfengkezhan.kotlin.main.bean.MyCenterV2Bean
import com.solteto.tianfengkezhan.kotlin.shop.ShopOrderMyActivity
import com.solteto.tianfengkezhan.manager.HttpManager
import com.solteto.tianfengkezhan.util.ImageListLoader
import com.solteto.tianfengkezhan.util.Tools
import com.solteto.tianfengkezhan.widget.BaseDialog
import com.solteto.tianfengkezhan.widget.CusPtrClassicFrameLayout
import com.solteto.tianfengkezhan.widget.MyDialog
import com.loopj.android.http.RequestParams

class MyCenterFragmentV2 : BaseFragment() {

    companion object {
        /**
         * Takes no arguments; all state is built in onInitView and from shared preferences.
         */
        fun newInstance(): Fragment = MyCenterFragmentV2()
    }

    lateinit var recy: RecyclerView
    lateinit var ptr: CusPtrClassicFrameLayout
    /**
     * Filled once by initData before the adapter is created. Indexes 0 and 2 are read and replaced
     * by resetMsgNum and the HTTP listener, so reordering initData moves the badge counts to other
     * rows.
     */
    val dataList = ArrayList<MyCenterV2Bean>()
    lateinit var adapter: MyCenterV2Adapter
    lateinit var tvName: TextView
    lateinit var ivIc: ImageView
    lateinit var llLogin: LinearLayout
    lateinit var llUnlogin: LinearLayout
    lateinit var imageListLoader: ImageListLoader
    var recyScrollHeight = 0
    lateinit var llTitle: RelativeLayout

    override fun toString(): String {
        return "个人中心"
    }

    override fun onInitView(inflater: LayoutInflater, container: ViewGroup): View {
        val v = inflater.inflate(R.layout.fragment_recy_title, null, false)
        //title
        val tvTitle = findView<TextView>(v, R.id.titlename_txt)
        tvTitle.setText(R.string.main_grzx)
        //ptr
        ptr = findView(v, R.id.fragment_recy_ptr)
        ptr.setNotRefresh()

        //recy
        recy = findView(v, R.id.fragment_recy_recy)
        recy.layoutManager = recy.getLinearLayoutManager()
        recy.addItemDecoration(recy.getDividerItemDecoration())
        // Must run before the adapter is built from dataList and before any click can index into
        // it.
        initData()
        adapter = MyCenterV2Adapter(dataList)
        recy.adapter = adapter
        // Routing is by the row's title text, not its position, so renaming a title in initData
        // silently disables its branch.
        adapter.setOnItemClickListener(object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // A logged-out tap opens LoginActivity through checkLogin and drops the click
                // entirely.
                if (!checkLogin()) {
                    return
                }
                when(dataList[position].title){
                    "个人信息" ->{
                        val intent = Intent(mContext, PersonInfoActivity::class.java)
                        startActivityForResult(intent, 0)
                    }
                    "我的会员" ->{
                        // Opens a fixed web page through WebViewActivity instead of a native
                        // screen.
                        WebViewActivity.startWebLoginActivity(mContext, "http://api.service.example:8080/tfkz/appApi/onlinetax/memintro")
                    }
                    "我的回复" ->{
                        val intent = Intent(mContext, MyReplyActivity::class.java)
                        // Started from mContext rather than the fragment, so the result goes to
                        // the host activity's request path, not this fragment's onActivityResult.
                        mContext.startActivityForResult(intent, 0)
                    }
                    "我的提问" ->{
                        val intent = Intent(mContext, MyPostActivity::class.java)
                        // Resets the stored reply count to "0" before opening the posts page. The
                        // next successful fetch reads this value as the badge on the replies row.
                        mSharePreference.put("myReplyNum", "0")
                        mSharePreference.commit()
                        startActivity(intent)
                    }
                    "我的收藏" ->{
                        val intent = Intent(mContext,MyCollectActivity::class.java)
                        startActivity(intent)
                    }
                    "我的消息" ->{
                        val intent = Intent(mContext, MyMessageActivity::class.java)
                        mContext.startActivityForResult(intent, 0)
                    }
                    "我的订单" ->{
                        ShopOrderMyActivity.startShopOrderMyActivity(mContext)
                    }
                    "设置" ->{
                        val intent = Intent(mContext, SettingActivity::class.java)
                        startActivity(intent)
                    }
                    "退出登录" ->{
                        showLogoutDialog()
                    }
                }
            }
        })

        // header
        val vHeader = inflater.inflate(R.layout.item_mycenter_header, null, false)
        val btnEdit = findView<Button>(vHeader,R.id.item_mycenter_btn_edit)
        // Unlike the list rows, the edit button opens PersonInfoActivity without a login check.
        btnEdit.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val intent = Intent(mContext, PersonInfoActivity::class.java)
                startActivityForResult(intent, 0)
            }
        })
        llLogin = findView(vHeader,R.id.item_mycenter_ll_login)
        llUnlogin = findView(vHeader,R.id.item_mycenter_ll_unlogin)
        tvName = findView(vHeader,R.id.item_mycenter_tv_name)
        ivIc = findView(vHeader,R.id.item_mycenter_img_ic)
        // Added after the adapter exists, so the header sits above the ten data rows.
        adapter.addHeaderView(vHeader)
        // Uses the "nick" preference; when it is absent the header shows only the greeting prefix.
        tvName.text = "欢迎您：${mSharePreference.getString("nick", "")}"
        imageListLoader = ImageListLoader(R.drawable.tb_morentu_touxiang1, mContext)
        val iconUrl = mSharePreference.getString("headerImg", "")
        imageListLoader.loadImage(iconUrl, ivIc)
        // Starts in the logged-in layout; onResume then corrects it through resetMsgNum.
        llLogin.visibility = View.VISIBLE
        llUnlogin.visibility = View.GONE

        llUnlogin.setOnClickListener( object: View.OnClickListener{
            override fun onClick(p0: View?) {
                // The return value is ignored; the call only matters for opening LoginActivity
                // when the user is logged out.
                checkLogin()
            }
        })

        return v
    }

    /**
     * Re-reads nickname and avatar on every resume because PersonInfoActivity or a login may have
     * changed the stored values while this screen was hidden.
     */
    override fun onResume() {
        super.onResume()
        tvName.text = "欢迎您：${mSharePreference.getString("nick", "")}"
        imageListLoader = ImageListLoader(R.drawable.tb_morentu_touxiang1, mContext)
        val iconUrl = mSharePreference.getString("headerImg", "")
        imageListLoader.loadImage(iconUrl, ivIc)
        resetMsgNum()
    }

    /**
     * Chooses the header layout by Tools.isLogin. When logged in, counts come later from
     * getDataFromHttp. Otherwise both badges are forced to zero.
     */
    fun resetMsgNum(){
        if (Tools.isLogin(mSharePreference)) {
            llLogin.visibility = View.VISIBLE
            llUnlogin.visibility = View.GONE
            getDataFromHttp()
        } else {
            llLogin.visibility = View.GONE
            llUnlogin.visibility = View.VISIBLE

            // Replaces rows only when a count is nonzero, to avoid a needless redraw. Example:
            // counts 3 and 0 cause both rows to be rebuilt with 0; counts 0 and 0 leave the list
            // untouched.
            if (dataList[0].count != 0 || dataList[2].count != 0) {
                adapter.setData(0, MyCenterV2Bean(MyCenterV2Bean.TYPE_ITEM, R.drawable.ic_mycenter_tips, "我的消息", 0))
                adapter.setData(2, MyCenterV2Bean(MyCenterV2Bean.TYPE_ITEM, R.drawable.ic_mycenter_reply, "我的回复", 0))
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Appends ten rows in a fixed order. The divider at index 6 has the title "ITEM", which
     * matches no click branch, so tapping it does nothing.
     */
    private fun initData() {
        dataList.add(MyCenterV2Bean(MyCenterV2Bean.TYPE_ITEM,R.drawable.ic_mycenter_tips,"我的消息",0))
        dataList.add(MyCenterV2Bean(MyCenterV2Bean.TYPE_ITEM,R.drawable.ic_mycenter_ask,"我的提问",0))
        dataList.add(MyCenterV2Bean(MyCenterV2Bean.TYPE_ITEM,R.drawable.ic_mycenter_reply,"我的回复",0))
        dataList.add(MyCenterV2Bean(MyCenterV2Bean.TYPE_ITEM,R.drawable.ic_mycenter_shop,"我的订单",0))
        dataList.add(MyCenterV2Bean(MyCenterV2Bean.TYPE_ITEM,R.drawable.ic_mycenter_unfavourite,"我的收藏",0))
        dataList.add(MyCenterV2Bean(MyCenterV2Bean.TYPE_ITEM,R.drawable.ic_mycenter_myvip,"我的会员",0))
        //分割线
        dataList.add(MyCenterV2Bean(MyCenterV2Bean.TYPE_DIVIDER,R.drawable.tb_zhankai,"ITEM",0))
        dataList.add(MyCenterV2Bean(MyCenterV2Bean.TYPE_ITEM,R.drawable.ic_mycenter_personal,"个人信息",0))
        dataList.add(MyCenterV2Bean(MyCenterV2Bean.TYPE_ITEM,R.drawable.ic_mycenter_setting,"设置",0))
        dataList.add(MyCenterV2Bean(MyCenterV2Bean.TYPE_ITEM,R.drawable.ic_mycenter_exit,"退出登录",0))
    }

    /**
     * Reuses the login dialog layout. The button held in exit (au_cancle) only dismisses. The one
     * held in cancel (au_login) is relabelled to confirm and performs the logout.
     */
    private fun showLogoutDialog() {
        val view = LayoutInflater.from(mContext).inflate(R.layout.activity_dialog_login, null)
        val aboutUsDialog = BaseDialog(mContext, view, R.style.dialog_style)
        aboutUsDialog.show()
        val content = view.findViewById(R.id.tishi_tv) as TextView
        content.text = getString(R.string.confirm_exit)
        val exit = findView<Button>(view,R.id.au_cancle)
        val cancel = findView<Button>(view,R.id.au_login)
        cancel.text = getString(R.string.confirm)
        exit.setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                aboutUsDialog.dismiss()
            }
        })
        cancel.setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                aboutUsDialog.dismiss()
                // Clears the stored user, the in-memory userData and the alias before the header
                // is switched to the logged-out layout.
                BaseApplication.getInstance().clearUserInfo()
                BaseApplication.getInstance().userData = null
                BaseApplication.getInstance().alias = ""
                llLogin.visibility = View.GONE
                llUnlogin.visibility = View.VISIBLE
                // Re-applies the layout according to Tools.isLogin and zeroes both badges when
                // that reports logged out.
                resetMsgNum()
            }
        })
    }

    /**
     * Returns true when logged in. Otherwise it starts LoginActivity as a side effect and returns
     * false, so callers only need to bail out.
     */
    private fun checkLogin(): Boolean {
        if (Tools.isLogin(mSharePreference)) {
            return true
        } else {
            val intent = Intent(mContext, LoginActivity::class.java)
            mContext.startActivity(intent)
            return false
        }
    }

    /**
     * Sends the stored "id" as memberId, or an empty string if none is stored, with request type
     * 0. The response arrives in listener.
     */
    fun getDataFromHttp(){
        val params = RequestParams()
        params.put("memberId", mSharePreference.getString("id", ""))
        httpMager.getMetd(mContext, "http://api.service.example:8080/tfkz/appApi/person/info", params, listener, 0)
    }

    /**
     * Every callback may run after the fragment has been detached, so the success and failure
     * paths return early when isAdded is false, before touching mContext or resources.
     */
    private val listener = object: HttpManager.HttpResponseListener{
        override fun httpSuccessListener(result: String?, type: Int) {
            if (!isAdded) return
            if (result != null) {
                val httpResult = Tools.getJsonParseObject(result, HttpResult::class.java)
                if (httpResult != null && httpResult.isSuccess()) {
                    // The user record is nested as JSON in the result's extra field. It is saved
                    // together with the stored "pasd" value so the saved login stays complete.
                    val userData = Tools.getJsonParseObject(httpResult.extra, UserData::class.java)
                    if (userData != null) {
                        BaseApplication.getInstance().saveUserInfo(userData, mSharePreference.getString("pasd", ""))
                        BaseApplication.getInstance().userData = userData
                        (mContext as MainActivity).setHeaderImg()

                        // The unread notification count comes from a separate preferences file,
                        // while the reply count is kept as a string in the main preferences and
                        // parsed here.
                        val unreadNotificationMsgNum = mContext.getSharedPreferences("unreadMsgNum", Context.MODE_PRIVATE).
                                getInt("unreadNotificationMsgNum", 0)
                        val myReplyNum = mSharePreference.getString("myReplyNum", "0").toInt()
                        // Example: stored counts 2 and 0 against rows showing 0 and 0 cause both
                        // rows to be replaced and the list redrawn. Equal counts leave the list
                        // unchanged.
                        if(unreadNotificationMsgNum != dataList[0].count || myReplyNum != dataList[2].count) {
                            adapter.setData(0, MyCenterV2Bean(MyCenterV2Bean.TYPE_ITEM, R.drawable.ic_mycenter_tips, "我的消息", unreadNotificationMsgNum))
                            adapter.setData(2, MyCenterV2Bean(MyCenterV2Bean.TYPE_ITEM, R.drawable.ic_mycenter_reply, "我的回复", myReplyNum))
                            adapter.notifyDataSetChanged()
                        }
                    } else {
                        Tools.showCenterToast(mContext, "该用户信息不存在")
                    }
                } else if (httpResult != null) {
                    if (httpResult!!.isNotLogin()) {
                        MyDialog.goLoginDialog(mContext, mContext.getString(R.string.please_signin_angin), mContext.getString(R.string.confirm))
                    } else {
                        Tools.showCenterToast(mContext, httpResult.retmsg)
                    }
                }
            }
        }

        // A failed request shows a generic failure toast; the badges and header keep their current
        // values.
        override fun httpFalseListener(resutl: String, type: Int) {
            if (!isAdded) return
            Tools.showCenterToast(mContext, getString(R.string.request_false_msg))
        }

        override fun httpNoNetListener(type: Int) {
            // Shows the network-fault toast, with no isAdded check before mContext and getString
            // are used.
            Tools.showCenterToast(mContext, getString(R.string.net_fault_text))
        }
    }
}
