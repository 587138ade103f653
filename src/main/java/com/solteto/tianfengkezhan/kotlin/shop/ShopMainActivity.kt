/*
 * Shows a shop home screen: a two-column product grid split into titled sections, an optional
 * image banner on top, and a cart button with a count badge. Pull-to-refresh, started
 * automatically on creation, clears the list and begins a chain of requests. The chain fetches the
 * product types, then each type's products in turn, then paged pages of all products; the first of
 * those pages ends the refresh and turns on load-more. Banner and cart-count responses share one
 * listener and are told apart by request code.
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
import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.baseclass.BaseActivity
import com.solteto.tianfengkezhan.data.HttpResult
import com.solteto.tianfengkezhan.kotlin.extended.initClassicSetting
import com.solteto.tianfengkezhan.kotlin.shop.adapter.ShopMainAdapter
import com.solteto.tianfengkezhan.kotlin.shop.bean.ShopMainBean
import com.solteto.tianfengkezhan.kotlin.shop.bean.ShopMainTypeBean
import com.solteto.tianfengkezhan.kotlin.shop.entity.BannerBean
import com.solteto.tianfengkezhan.kotlin.shop.entity.ShopBean
import com.solteto.tianfengkezhan.kotlin.utils.net.OnResponseListener
import com.solteto.tianfengkezhan.manager.HttpManager
import com.solteto.tianfengkezhan.manager.SharePreferenceManager
import com.solteto.tianfengkezhan.util.L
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

/**
 * @file 商城首页
 */
class ShopMainActivity : BaseActivity(), View.OnClickListener {
    lateinit var ptr: PtrClassicFrameLayout
    lateinit var recyclerView: RecyclerView
    /**
     * Number of rows up to and including the "全部商品" header, so that shopDataList.size - hotSize
     * counts only paged items. Example: two types with a header and 3 items each give 8 rows, plus
     * the header makes hotSize 9; after a first page of 10 the size is 19, so the next start is
     * 10.
     */
    var hotSize = 0
    lateinit var adapter: ShopMainAdapter
    private lateinit var ibShopCart: ImageButton
    private lateinit var badgeView: QBadgeView
    private var banner: Banner? = null
    /**
     * Filled by getShopAllType; its order sets the order in which the type sections are requested
     * and shown.
     */
    private val typeList = arrayListOf<ShopMainTypeBean.ExtraBean>()

    /**
     * 商品列表
     */
    val shopDataList = arrayListOf<ShopBean>()
    /**
     * 首页banner 数据列表
     */
    private var bannerDataList = arrayListOf<BannerBean>()

    /**
     * 是否显示 banner
     */
    private var showBanner = true


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_main)
        setTopTitle("商城")
        // Defaults to true when the extra is absent.
        showBanner = intent.getBooleanExtra("showBanner",true)
        recyclerView = findView<RecyclerView>(R.id.shop_main_recy)
        ibShopCart = findView(R.id.shop_top_cart)
        ibShopCart.visibility = View.VISIBLE
        ibShopCart.setOnClickListener(this)
        badgeView = QBadgeView(mContext)
        badgeView.setBadgeGravity(Gravity.START or Gravity.TOP)

        adapter = ShopMainAdapter(shopDataList)
        // The grid has two columns (see the layout manager below), so group headers span the full
        // width and every other row takes one column.
        adapter.setSpanSizeLookup { _, position ->
            val item = shopDataList[position]
            if (item.itemType  ==ShopBean.TYPE_GROUP) {
                2
            }else if(item.itemType  ==ShopBean.TYPE_ITEM) {
                1
            }else {
                1
            }
        }
        // Tapping a group header does nothing; any other row opens the detail screen for that
        // product's id.
        adapter.setOnItemClickListener { adapter, _, position ->
            val item = shopDataList[position]
            when (item.itemType) {
                ShopBean.TYPE_GROUP -> {

                }
                else -> {
                    ShopDetailActivity.startShopContentActivity(this, shopDataList[position].id)
                }
            }
        }
        recyclerView.layoutManager = GridLayoutManager(mContext, 2)
        if (recyclerView.recycledViewPool != null) {
            // Keeps up to 10 recycled views of view type 0.
            recyclerView.recycledViewPool.setMaxRecycledViews(0, 10)
        }
        recyclerView.adapter = adapter
        ptr = findView<PtrClassicFrameLayout>(R.id.shop_main_ptr)
        ptr.initClassicSetting()
        // Stops horizontal drags, such as swiping the banner, from starting a pull refresh.
        ptr.disableWhenHorizontalMove(true)
        ptr.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                initData()
            }
        })
        // Runs onRefreshBegin, so the first load goes through the same initData path as a manual
        // refresh.
        ptr.autoRefresh()
    }


    /**
     * 获取数据
     */
    private fun initData() {
        // Clears the rows and removes the old banner header so a reload never shows duplicates.
        // The load-more listener is cleared so no paging fires mid-reload; getShopAllList(0)
        // installs it again.
        shopDataList.clear()
        adapter.notifyDataSetChanged()
        adapter.setNewData(shopDataList)
        adapter.removeAllHeaderView()
        adapter.setOnLoadMoreListener(null, recyclerView)
        adapter.setEnableLoadMore(true)
        // The type chain and the banner request run side by side; the banner header is added
        // whenever its response arrives.
        getShopAllType()
        if (this.showBanner){
            getBannerData()
        }
    }

    /**
     * 展示 banner 图
     */
    private fun setBannerView() {
        // With no banner data, no header is added.
        if (bannerDataList.isEmpty()) return
        val bannerUrl = arrayListOf<String?>()
        bannerDataList.forEach {
            bannerUrl.add(it.imgUrl)
        }

        val headerView = LayoutInflater.from(mContext).inflate(R.layout.include_banner, null, false)
        banner = findView<Banner>(headerView, R.id.include_banner)
        banner?.setImages(bannerUrl)
        banner?.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
        banner?.setBannerAnimation(Transformer.Default)
        banner?.setImageLoader(BannerImageLoader())
        banner?.setIndicatorGravity(BannerConfig.LEFT)
        // Slides advance every 5000 ms.
        banner?.setDelayTime(5000)
        adapter.addHeaderView(headerView)
        banner?.start()
    }

    override fun onStart() {
        super.onStart()
        // Runs each time the screen becomes visible, for example on returning from the cart, so
        // the badge count is fetched again.
        banner?.startAutoPlay()
        getCardNumber()
    }

    override fun onStop() {
        super.onStop()
        banner?.stopAutoPlay()
    }

    override fun onClick(v: View) {
        when (v) {
        //购物车
            ibShopCart -> ShopCartActivity.startShopCart(this)
        }
    }

    /***************         各种网络请求方法                          *********************************************************/

    /**
     * 获取购物车中的商品数量
     */
    private fun getCardNumber() {
        val params = RequestParams()
        // Uses the stored "id", or an empty string if none is stored.
        params.add("memberId", mSharePreference.getString("id", ""))
        httpMager.getMetd(mContext, "http://shop-api.example:8080/tfkz/appApi/shop/CartSum", params, listener, HTTP_ALL_NUMBER)
    }

    /**
     * 获取 bannder 图
     */
    private fun getBannerData() {
        val params = RequestParams()
        httpMager.getMetd(mContext, "http://shop-api.example:8080/tfkz/appApi/shop/advertList", params, listener, HTTP_BANNER)
    }

    /**
     * 获取商品所有类型
     */
    private fun getShopAllType() {
        val params = RequestParams()
        // With at least one type, section loading starts at index 0; with none, it skips straight
        // to the all-products list.
        httpMager.getMetd(mContext, "http://shop-api.example:8080/tfkz/appApi/shop/getShopAllType", params, object : OnResponseListener<ShopMainTypeBean>() {
            override fun onSuccess(bean: ShopMainTypeBean) {
                typeList.clear()
                typeList.addAll(bean.extra)
                if (typeList.size >0){
                    getShopTypeList(0)
                }else{
                    getShopAllList(0)
                }
            }
        })
    }

    /**
     * 根据商品的类型 获取商品列表
     */
    private fun getShopTypeList(index: Int) {
        // Each request starts only from the previous one's success callback, so sections are
        // appended in typeList order, one at a time.
        val params = RequestParams()
        params.add("type",typeList[index].key)
        httpMager.getMetd(mContext, "http://shop-api.example:8080/tfkz/appApi/shop/getShopTypeList", params, object : OnResponseListener<ShopMainBean>() {
            override fun onSuccess(bean: ShopMainBean) {
                // A header row carrying the type's value goes before that type's products.
                adapter.addData(ShopBean(typeList[index].value))
                adapter.addData(bean.extra)
                if (index+1<typeList.size){
                    getShopTypeList(index+1)
                }else{
                    getShopAllList(0)
                }
            }
        },0)

    }

    /**
     * 获取所有商品列表
     */
    fun getShopAllList(index: Int) {
        L.e("getShopTypeList")

        val params = RequestParams()
        // Asks for the "List" type, 10 rows from offset index.
        params.add("type","List")
        params.add("start",index.toString())
        params.add("rows","10")
        httpMager.getMetd(mContext, "http://shop-api.example:8080/tfkz/appApi/shop/getShopTypeList", params, object : OnResponseListener<ShopMainBean>() {
            override fun onSuccess(bean: ShopMainBean) {
                // Only the first page adds the "全部商品" header and records hotSize, which is the row
                // count right after that header.
                if (index==0){
                    adapter.addData(ShopBean("全部商品"))
                    hotSize = shopDataList.size
                }
                // An empty page marks the end of loading more; otherwise its rows are appended and
                // the load-more spinner is finished.
                if (bean.extra.size == 0){
                    adapter.loadMoreEnd()
                }else{
                    adapter.addData(bean.extra)
                    adapter.loadMoreComplete()
                }
                // Only the first page ends the pull refresh and sets load-more. The offset is
                // computed when paging fires, so each call asks for the items that follow those
                // already loaded.
                if (index==0){
                    ptr.refreshComplete()
                    adapter.setOnLoadMoreListener({
                        getShopAllList(shopDataList.size-hotSize)
                    },recyclerView)
                }
            }
        },0)

    }

    /**
     * banner 图与购物车数量的 http 回调监听
     */
    private val listener = object : HttpManager.HttpResponseListener {
        override fun httpSuccessListener(result: String?, type: Int) {
            // A null result, a result that can't be parsed, or one not marked successful is
            // ignored without feedback.
            if (result == null) return
            val parseObject = Tools.getJsonParseObject(result, HttpResult::class.java) ?: return
            if (!parseObject.isSuccess) return
            if (type == HTTP_BANNER) {
                // Banner data replaces the previous list before the header is built.
                val parseArray = Tools.getJsonParseArray(parseObject.extra, BannerBean::class.java) ?: return
                bannerDataList.clear()
                bannerDataList.addAll(parseArray)
                setBannerView()
            } else if (type == HTTP_ALL_NUMBER) {
                val extra = parseObject.extra
                // The cart count comes as text in extra.
                val toInt = extra.toInt()
                // A positive count binds the badge to the cart button; zero or less clears it and
                // hides it.
                if (toInt > 0) {
                    badgeView.visibility = View.VISIBLE
                    badgeView.bindTarget(ibShopCart).setBadgeTextSize(8f, true)
                            .setShowShadow(false).setBadgeNumber(toInt)
                } else {
                    badgeView.setBadgeNumber(0)
                    badgeView.visibility = View.GONE
                }
            }
        }

        // Failures and a missing network show the same toasts for both banner and cart-count
        // requests.
        override fun httpFalseListener(resutl: String, type: Int) {
            Tools.showCenterToast(mContext, getString(R.string.request_false_msg))
        }

        override fun httpNoNetListener(type: Int) {
            Tools.showCenterToast(mContext, getString(R.string.net_fault_text))
        }

    }

    companion object {
        /**
         * Request codes passed to httpMager and checked in listener to tell banner and cart-count
         * responses apart.
         */
        private const val HTTP_BANNER = 0
        private      var HTTP_ALL_NUMBER = 3
        /**
         * Opens the screen with the banner shown.
         */
        fun startShopMainActivity(context: Context) {
            startShopMainActivity(context,true)
        }
        fun startShopMainActivity(context: Context,showBanner:Boolean) {
            SharePreferenceManager(context)
            val intent = Intent(context, ShopMainActivity::class.java)
            intent.putExtra("showBanner",showBanner)
            context.startActivity(intent)
        }
    }
}
