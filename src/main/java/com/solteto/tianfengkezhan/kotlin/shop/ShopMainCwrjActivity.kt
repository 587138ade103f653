/*
 * Shows a two-column grid of finance-software products with pull-to-refresh, paged loading and a
 * cart badge. Every request goes through httpMager with one shared HttpListener. The listener
 * parses each reply by its type code, updates the activity's lists and views, then calls getNext
 * so the next step runs. The chain is banner, then hot items, then the first page of all items,
 * and the all-items step ends the refresh; initData, run on each refresh, starts at the all-items
 * page. shopDataList is shared by the adapter, the span lookup, the click handler and the paging
 * offset, so its group rows must stay in step with hotSize.
 */
package com.solteto.tianfengkezhan.kotlin.shop

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.baseclass.BaseActivity
import com.solteto.tianfengkezhan.data.HttpResult
import com.solteto.tianfengkezhan.kotlin.extended.initClassicSetting
import com.solteto.tianfengkezhan.kotlin.shop.adapter.ShopMainAdapter
import com.solteto.tianfengkezhan.kotlin.shop.entity.BannerBean
import com.solteto.tianfengkezhan.kotlin.shop.entity.ShopBean
import com.solteto.tianfengkezhan.manager.HttpManager
import com.solteto.tianfengkezhan.manager.SharePreferenceManager
import com.solteto.tianfengkezhan.util.Tools
import com.solteto.tianfengkezhan.util.imgload.BannerImageLoader
import com.loopj.android.http.RequestParams
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer
import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import q.rorbin.badgeview.QBadgeView

class ShopMainCwrjActivity : BaseActivity(), View.OnClickListener {

    /**
     * One listener serves every request; the type code passed with each call picks the branch it
     * runs.
     */
    private val listener = HttpListener(this)

    /**
     * Backing rows for the grid, made of group title rows (TYPE_GROUP) and product rows; the span
     * lookup and click handler index into it by adapter position.
     */
    private val shopDataList = arrayListOf<ShopBean>()

    /**
     * Filled by the banner response before getNext builds the banner header from it.
     */
    var bannerDataList: ArrayList<BannerBean> = arrayListOf()

    private var banner: Banner? = null

    /**
     * Set from the launch intent in onCreate, defaulting to true when the extra is missing.
     */
    private var showBanner: Boolean = true
    private lateinit var recyclerView: RecyclerView
    private lateinit var ibShopCart: ImageButton
    private lateinit var badgeView: QBadgeView
    private lateinit var adapter: ShopMainAdapter
    private lateinit var ptr: PtrClassicFrameLayout
    /**
     * Rows ahead of the all-items list (hot items plus two title rows), subtracted from the paging
     * offset; it stays 0 when no hot list has loaded.
     */
    var hotSize = 0

    companion object {

        /**
         * Request type codes that each request carries and that come back to HttpListener and
         * getNext to choose the branch.
         */
        private val HTTP_BANNER = 0
        private var HTTP_HOT_SHOP = 1
        private var HTTP_ALL_SHOP = 2
        private var HTTP_ALL_NUMBER = 3

        /**
         * JvmOverloads gives Java callers a variant without showBanner, which then defaults to
         * true.
         */
        @JvmOverloads
        fun startShopMainActivity(context: Context, showBanner: Boolean = true) {
            SharePreferenceManager(context)
            val intent = Intent(context, ShopMainCwrjActivity::class.java)
            intent.putExtra("showBanner", showBanner)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_main)
        setTopTitle("财务软件")
        showBanner = intent.getBooleanExtra("showBanner", true)
        recyclerView = findView<RecyclerView>(R.id.shop_main_recy)
        ibShopCart = findView<ImageButton>(R.id.shop_top_cart)
        ibShopCart.setVisibility(View.VISIBLE)
        ibShopCart.setOnClickListener(this)
        badgeView = QBadgeView(mContext)
        badgeView.setBadgeGravity(Gravity.START or Gravity.TOP)

        adapter = ShopMainAdapter(shopDataList)
        //设置Item的跨度，用于判断显示几个Item
        adapter.setSpanSizeLookup(object : BaseQuickAdapter.SpanSizeLookup {
            override fun getSpanSize(manager: GridLayoutManager, i: Int): Int {
                // Title rows span both columns so each sits on its own line; every other row takes
                // one column, giving two products per line.
                return if (shopDataList[i].itemType == ShopBean.TYPE_GROUP) {
                    2
                } else {
                    //此处可以按位判断，根据不同的type制定不同的跨度方式
                    when (shopDataList[i].itemType) {
                        ShopBean.TYPE_ITEM -> 1
                        else -> 1
                    }
                }
            }
        })
        adapter.setOnItemClickListener { adapter, view, i ->
            if (shopDataList[i].itemType != ShopBean.TYPE_GROUP) {
                ShopDetailActivity.startShopContentActivity(this, shopDataList[i].id)
            }
        }

        //设置LayoutManager
        recyclerView.setLayoutManager(GridLayoutManager(mContext, 2))
        if (recyclerView.getRecycledViewPool() != null) {
            // Caps the recycled-view pool for view type 0 at ten views.
            recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 10)
        }
        recyclerView.setAdapter(adapter)
        ptr = findView<PtrClassicFrameLayout>(R.id.shop_main_ptr)
        ptr.initClassicSetting()
        //设置触摸冲突时，下拉刷新是否生效[true:生效]
        ptr.disableWhenHorizontalMove(true)
        ptr.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                // Each pull, and the autoRefresh below, reloads from scratch through initData.
                initData()
            }
        })
        // Triggers the refresh handler so the first load starts on open.
        ptr.autoRefresh()
    }

    private fun initData() {

        // Clears rows, headers and load-more state so a refresh rebuilds the grid from an empty
        // list.
        shopDataList.clear()
        adapter.notifyDataSetChanged()
        adapter.setNewData(shopDataList)
        // Without this, each banner rebuild would stack another header above the grid.
        adapter.removeAllHeaderView()
        // Load-more stays detached until a non-empty page reinstalls it, so no next-page request
        // fires while the first page is pending.
        adapter.setOnLoadMoreListener(null, recyclerView)
        adapter.setEnableLoadMore(true)
        getAllShopData(0)
    }

    /**轮播
     *
     */
    private fun setBannerView() {
        if (bannerDataList.isEmpty()) return
        val images = ArrayList<String>(bannerDataList.size)
        bannerDataList.mapTo(images) { it.imgUrl }
        // Inflated without a parent because the adapter attaches it as a header below.
        val include_banner = LayoutInflater.from(mContext).inflate(R.layout.include_banner, null, false)
        banner = findView<Banner>(include_banner, R.id.include_banner)
        //设置图片集合
        banner?.setImages(images)
        //设置banner样式
        banner?.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
        //设置banner动画效果
        banner?.setBannerAnimation(Transformer.Default)
        //设置图片加载器
        banner?.setImageLoader(BannerImageLoader())
        //设置指示器的位置
        banner?.setIndicatorGravity(BannerConfig.LEFT)
        //设置轮播时间
        banner?.setDelayTime(5000)
        adapter.addHeaderView(include_banner)
        //banner设置方法全部调用完毕时最后调用
        banner?.start()
    }

    override fun onStart() {
        super.onStart()
        // Auto-play runs only while the screen is visible and is paused again in onStop.
        banner?.startAutoPlay()
        // Fetched on every return to the screen, so coming back from the cart updates the badge.
        getCardNumber()
    }

    override fun onStop() {
        super.onStop()
        banner?.stopAutoPlay()
    }

    override fun onClick(v: View) {
        when (v) {
            ibShopCart -> {
                ShopCartActivity.startShopCart(this)
            }
        }
    }

    private fun getBannerData() {
        val params = RequestParams()
        httpMager.getMetd(mContext, "http://api.store-service.example:8080/store/appApi/shop/advertList", params, listener, HTTP_BANNER)
    }

    private fun getHotShopData() {
        val params = RequestParams()
        // The hot list asks only for the first six items.
        params.add("rows", "6")
        params.add("start", "0")
        httpMager.getMetd(mContext, "http://api.store-service.example:8080/store/appApi/shop/List", params, listener, HTTP_HOT_SHOP)
    }

    fun getAllShopData(start: Int) {
        val params = RequestParams()
        params.add("rows", "10")
        // start is an item offset and rows the page size; a page shorter than ten is treated as
        // the last.
        params.add("start", start.toString() + "")
        httpMager.getMetd(mContext, "http://api.store-service.example:8080/store/appApi/shop/finance/List", params, listener, HTTP_ALL_SHOP)
    }

    /**
     *得到购物车数量
     */
    private fun getCardNumber() {
        val params = RequestParams()
        // The member id comes from stored preferences, or an empty string when none is saved.
        params.add("memberId", mSharePreference.getString("id", ""))
        httpMager.getMetd(mContext, "http://api.store-service.example:8080/store/appApi/shop/CartSum", params, listener, HTTP_ALL_NUMBER)
    }

    /**
     * Runs after every response, whether it succeeded or failed, to continue the chain;
     * HTTP_ALL_NUMBER ends here.
     */
    fun getNext(type: Int) {

        if (type == HTTP_BANNER) {
            setBannerView()
            getHotShopData()
        } else if (type == HTTP_HOT_SHOP) {
            getAllShopData(0)
        } else if (type == HTTP_ALL_SHOP) {
            // Reached after the first page and after every later page, closing the pull-to-refresh
            // header.
            ptr.refreshComplete()
        }

    }

    /**
     * Holds the activity directly and writes its private fields, so all UI updates from responses
     * pass through here.
     */
    private class HttpListener internal constructor(private val activity: ShopMainCwrjActivity) : HttpManager.HttpResponseListener {

        override fun httpSuccessListener(result: String?, type: Int) {
            if (result != null) {
                val resultData = Tools.getJsonParseObject(result, HttpResult::class.java)
                // Unparsed or unsuccessful replies skip the update but still reach getNext below.
                if (resultData != null && resultData.isSuccess()) {
                    if (type == HTTP_BANNER) {
                        val bannerList = Tools.getJsonParseArray(resultData.extra, BannerBean::class.java)
                        if (bannerList != null) {
                            // Clearing first makes a repeated banner load replace the list instead
                            // of appending to it.
                            activity.bannerDataList.clear()
                            activity.bannerDataList.addAll(bannerList)
                        }
                    } else if (type == HTTP_HOT_SHOP) {
                        activity.shopDataList.clear()
                        val shopList = Tools.getJsonParseArray(resultData.extra, ShopBean::class.java)

                        // Hot items are framed by two title rows, one before them and one before
                        // the all-items list that follows.
                        activity.shopDataList.add(ShopBean("热门特惠"))
                        if (shopList != null) {
                            activity.shopDataList.addAll(shopList)
                        }
                        activity.shopDataList.add(ShopBean("全部商品"))
                        activity.adapter.setNewData(activity.shopDataList)
                        // For example, six hot items give 6 + 2 = 8, and a missing list gives 2.
                        activity.hotSize = (shopList?.size ?: 0) + 2
                    } else if (type == HTTP_ALL_SHOP) {
                        val allShopList = Tools.getJsonParseArray(resultData.extra, ShopBean::class.java)
                        if (allShopList != null && allShopList.size > 0) {

                            // The offset is rows loaded minus hotSize: with hotSize 8 plus one
                            // page of 10, the list holds 18 rows, so the next page starts at 10.
                            // It advances only if addData appends into shopDataList, the list
                            // handed to setNewData.
                            activity.adapter.setOnLoadMoreListener({ activity.getAllShopData(activity.shopDataList.size - activity.hotSize) }, activity.recyclerView)
                            activity.adapter.addData(allShopList)

                            // A full page of ten means more may follow; a shorter page marks the
                            // end so no further load fires.
                            if (allShopList.size >= 10) {
                                activity.adapter.loadMoreComplete()
                            } else {
                                activity.adapter.loadMoreEnd()
                            }
                        } else {
                            // An empty or unparsed page is reported to the adapter as a load
                            // failure.
                            activity.adapter.loadMoreFail()
                        }
                    } else if (type == HTTP_ALL_NUMBER) {
                        val num = Integer.parseInt(resultData.extra)
                        // A positive count binds the badge to the cart button with small text and
                        // no shadow; zero or less resets and hides it.
                        if (num > 0) {
                            activity.badgeView.setVisibility(View.VISIBLE)
                            val badge = activity.badgeView.bindTarget(activity.ibShopCart)
                                    .setBadgeTextSize(8f, true)
                                    .setShowShadow(false)

                            badge.setBadgeNumber(num)

                        } else {
                            activity.badgeView.setBadgeNumber(0)
                            activity.badgeView.setVisibility(View.GONE)
                        }
                    }
                }
                // The chain continues whatever the parse outcome, so the refresh still finishes.
                activity.getNext(type)
            }

        }

        override fun httpFalseListener(resutl: String, type: Int) {

            // Only a toast is shown; getNext still runs so the chain and the refresh header move
            // on.
            Tools.showCenterToast(activity.mContext, activity.getString(R.string.request_false_msg))
            activity.getNext(type)
        }

        override fun httpNoNetListener(type: Int) {
            // Same handling as a failed request, with the no-network message instead.
            Tools.showCenterToast(activity.mContext, activity.getString(R.string.net_fault_text))
            activity.getNext(type)
        }
    }
}
