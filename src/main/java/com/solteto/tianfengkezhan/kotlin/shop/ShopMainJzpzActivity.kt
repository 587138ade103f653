/*
 * Shows a two-column product grid with pull-to-refresh, paged loading and a cart badge, all fed by
 * one shared HTTP listener. Each request passes a type code, and the listener branches on that
 * code to parse the result into banner, hot or all-product lists, or into the cart count. After
 * any success, failure or no-network reply, getNext chains the next step: banner, then hot list,
 * then the first all-products page, then the end of the refresh. shopDataList is the adapter's
 * backing list, and it is mutated both directly and through the adapter.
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
import com.solteto.tianfengkezhan.kotlin.extended.initClassicSetting
import com.solteto.tianfengkezhan.kotlin.shop.adapter.ShopMainAdapter
import com.solteto.tianfengkezhan.kotlin.shop.entity.BannerBean
import com.solteto.tianfengkezhan.kotlin.shop.entity.ShopBean
import com.solteto.tianfengkezhan.manager.HttpManager
import com.solteto.tianfengkezhan.manager.SharePreferenceManager
import com.solteto.tianfengkezhan.util.imgload.BannerImageLoader
import com.solteto.tianfengkezhan.data.HttpResult
import com.solteto.tianfengkezhan.util.Tools
import com.loopj.android.http.RequestParams
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer
import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import q.rorbin.badgeview.QBadgeView

class ShopMainJzpzActivity : BaseActivity(), View.OnClickListener {
    lateinit var recyclerView: RecyclerView

    lateinit var ibShopCart: ImageButton

    /**
     * Stays null until setBannerView builds the header, so lifecycle calls go through safe calls.
     */
    private var banner: Banner? =null

    /**
     * Backing list for the adapter; group title rows and product rows are mixed here.
     */
    val shopDataList = ArrayList<ShopBean>()



    lateinit var adapter:ShopMainAdapter
    private lateinit var ptr: PtrClassicFrameLayout
    /**
     * Number of rows before the paged section (hot items plus two titles), subtracted from the
     * list size to get the next page offset.
     */
    var hotSize=0

    lateinit var badgeView: QBadgeView

    var bannerDataList=ArrayList<BannerBean>()
    private var showBanner=true
    companion object {

        /**
         * Defaults showBanner to true.
         */
        fun startShopMainActivity(context: Context){
            startShopMainActivity(context,true)
        }


        /**
         * The flag goes in as an intent extra and is read back in onCreate with the same default.
         */
        fun startShopMainActivity(context: Context, showBanner: Boolean) {
            SharePreferenceManager(context)
            val intent = Intent(context, ShopMainJzpzActivity::class.java)
            intent.putExtra("showBanner",showBanner)
            context.startActivity(intent)
        }
        /**
         * Request type codes sent with each call and echoed back to the listener, which branches
         * on them.
         */
        private val HTTP_BANNER:Int = 0

        var HTTP_HOT_SHOP:Int = 1

        var HTTP_ALL_SHOP:Int = 2
        var HTTP_ALL_NUMBER:Int = 3
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_main)
        setTopTitle("记账凭证")

        showBanner=intent.getBooleanExtra("showBanner",true)
        recyclerView=findView(R.id.shop_main_recy)
        ibShopCart=findView(R.id.shop_top_cart)
        ibShopCart.visibility=View.VISIBLE
        ibShopCart.setOnClickListener(this)

        badgeView= QBadgeView(mContext)
        badgeView.setBadgeGravity(Gravity.START or Gravity.TOP)

        // In the two-column grid, group title rows span both columns and every other row takes
        // one.
        adapter= ShopMainAdapter(shopDataList)
        adapter.setSpanSizeLookup { manager, i ->
            val shopBean = shopDataList[i]
            var spanSize = 1
            if (shopBean.itemType === ShopBean.TYPE_GROUP) {
                spanSize = 2
            } else if (shopBean.itemType === ShopBean.TYPE_ITEM) {
            }
            spanSize
        }

        // Group title rows are headers and open nothing; other rows open the detail screen by
        // their id.
        adapter.setOnItemClickListener{adapter, view, position ->
            val t=shopDataList[position]
            if(t.itemType!=ShopBean.TYPE_GROUP)
                ShopDetailActivity.startShopContentActivity(this@ShopMainJzpzActivity,shopDataList[position].id)
        }



        recyclerView.layoutManager=GridLayoutManager(mContext,2)
        if (recyclerView.recycledViewPool != null) {
            // 设置最多循环的条目数量
            recyclerView.recycledViewPool.setMaxRecycledViews(0, 10)
        }
        recyclerView.adapter=adapter



        ptr=findView(R.id.shop_main_ptr)

        ptr.initClassicSetting()

        ptr.disableWhenHorizontalMove(true)
        ptr.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                initData()
            }
        })
        // Triggers onRefreshBegin, so the first load goes through the same initData path as a
        // manual pull.
        ptr.autoRefresh()
    }

    /**
     * Resets the list and headers for a fresh load, then requests the first all-products page at
     * offset 0.
     */
    private fun initData() {
        shopDataList.clear()
        adapter.notifyDataSetChanged()
        adapter.setNewData(shopDataList)

        adapter.removeAllHeaderView()
        // Clears any earlier paging listener so a stale offset cannot fire before the new first
        // page arrives.
        adapter.setOnLoadMoreListener(null,recyclerView)
        adapter.setEnableLoadMore(true)

        getAllShopData(0)

    }

    private fun setBannerView() {
        // With no banner data, no header is added.
        if(bannerDataList.isEmpty())
            return
        val images= ArrayList<String>(bannerDataList.size)
        for (bean in bannerDataList){
            images.add(bean.imgUrl)
        }
        val headerView = LayoutInflater.from(mContext).inflate(R.layout.include_banner, null, false)
        banner = findView(headerView, R.id.include_banner)
        banner?.setImages(images)
        banner?.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
        banner?.setBannerAnimation(Transformer.Default)
        banner?.setImageLoader(BannerImageLoader())
        banner?.setIndicatorGravity(BannerConfig.LEFT)
        // 设置轮播时间
        banner?.setDelayTime(5000)
        // The header is added before start, so the banner shows above the grid rows.
        adapter.addHeaderView(headerView)
        // mBanner设置方法全部调用完毕时最后调用
        banner?.start()
    }
    /**
     * The cart count is fetched again each time the screen becomes visible, so the badge stays
     * current after visiting the cart.
     */
    override fun onStart() {
        super.onStart()
        banner?.startAutoPlay()
        getCardNumber()
    }
    override fun onStop() {
        super.onStop()
        banner?.stopAutoPlay()
    }

    override fun onClick(v: View) {
        when(v){
            ibShopCart ->{
                ShopCartActivity.startShopCart(this)
            }
        }
    }



    private val listener = object : HttpManager.HttpResponseListener{
        override fun httpSuccessListener(result: String?, type: Int) {
            // Only a non-null body is parsed, and only then does this reply advance the chain
            // through getNext.
            if (result!=null){
                val jsonParseObject = Tools.getJsonParseObject(result, HttpResult::class.java)
                if(jsonParseObject!=null&&jsonParseObject.isSuccess){
                    if(type==HTTP_BANNER){
                        val jsonParseArray = Tools.getJsonParseArray(jsonParseObject.extra, BannerBean::class.java)
                        if(jsonParseArray!=null){
                            bannerDataList.clear()
                            bannerDataList.addAll(jsonParseArray)
                        }



                    }else if(type==HTTP_HOT_SHOP){

                        // Rebuilds the list as a "hot" title, the hot items, then an "all
                        // products" title, so paged items follow that second title.
                        shopDataList.clear()
                        val jsonParseArray = Tools.getJsonParseArray(jsonParseObject.extra, ShopBean::class.java)
                        shopDataList.add(ShopBean("热门特惠"))
                        if(jsonParseArray!=null)
                            shopDataList.addAll(jsonParseArray)
                        shopDataList.add(ShopBean("全部商品"))



                        adapter.setNewData(shopDataList)

                        // For example, 6 hot items give hotSize 8: both title rows plus the items.
                        hotSize=(jsonParseArray?.size ?: 0)+2

                    }else if(type==HTTP_ALL_SHOP){
                        val jsonParseArray = Tools.getJsonParseArray(jsonParseObject.extra, ShopBean::class.java)
                        if(jsonParseArray!=null&&jsonParseArray.size>0){


                            // Installed only once a page has data; the offset counts only paged
                            // rows, so with hotSize 8 and 18 rows the next request starts at 10.
                            adapter.setOnLoadMoreListener({
                                getAllShopData(shopDataList.size-hotSize)
                            },recyclerView)


                            adapter.addData(jsonParseArray)



                            //不够请求数量的时候
                            if(jsonParseArray.size>=10){

                                adapter.loadMoreComplete()
                            }else
                                adapter.loadMoreEnd()

                        }else adapter.loadMoreFail()
                    }else if(type==HTTP_ALL_NUMBER){
                        // The body's extra holds the cart item count as a decimal string.
                        val count=jsonParseObject.extra

                        val parseInt = Integer.parseInt(count)
                        if(parseInt>0){
                            badgeView.visibility= View.VISIBLE
                            // A positive count binds the badge to the cart button; zero or less
                            // clears and hides it.
                            badgeView.bindTarget(ibShopCart).setBadgeTextSize(8f, true).setShowShadow(false)
                                    .badgeNumber=parseInt
                        }else{
                            badgeView.setBadgeNumber(0)
                            badgeView.visibility= View.GONE
                        }

                    }
                }else{
                    if(type!=HTTP_BANNER&&type!=HTTP_HOT_SHOP&&type!=HTTP_ALL_SHOP);
                }
                // Runs after every parsed reply, successful or not, so the load chain keeps
                // moving.
                getNext(type)


            }
        }

        override fun httpFalseListener(resutl: String, type: Int) {
            // Failures still call getNext, so the chain continues and a refresh can finish.
            Tools.showCenterToast(mContext, getString(R.string.request_false_msg))
            getNext(type)

        }

        override fun httpNoNetListener(type: Int) {

            Tools.showCenterToast(mContext, getString(R.string.net_fault_text))

            getNext(type)

        }


    }

    private fun getBannerData() {
        val params = RequestParams()
        httpMager.getMetd(mContext, "http://api.shop.example:8080/tfkz/appApi/shop/advertList", params, listener,HTTP_BANNER )
    }

    private fun getHotShopData() {
        val params = RequestParams()
        // Asks for the first 6 hot products.
        params.add("ishot","0")
        params.add("rows","6")
        params.add("start","0")
        httpMager.getMetd(mContext, "http://api.shop.example:8080/tfkz/appApi/shop/List", params, listener,HTTP_HOT_SHOP )
    }

    private fun getAllShopData(start: Int) {
        val params = RequestParams()
        params.add("ishot","1")
        // Page size 10 matches the full-page check in the listener.
        params.add("rows","10")
        params.add("categoryId","0b5075812e5548bf86e2fbb7120fde65")
        // The offset is 0 on refresh, and for later pages it is the count of paged rows already
        // shown.
        params.add("start",start.toString())
        httpMager.getMetd(mContext, "http://api.shop.example:8080/tfkz/appApi/shop/List", params, listener,HTTP_ALL_SHOP )
    }
    private fun getCardNumber() {
        val params = RequestParams()
        // The member id comes from shared preferences, with an empty string if none is stored.
        params.add("memberId",mSharePreference.getString("id",""))
        httpMager.getMetd(mContext, "http://api.shop.example:8080/tfkz/appApi/shop/CartSum", params, listener,HTTP_ALL_NUMBER )
    }

    /**
     * Decides the step after a reply of the given type; the cart count type has no next step.
     */
    fun getNext(type:Int) {
       if(type==HTTP_BANNER){
           setBannerView()
           getHotShopData()
       }
        else if(type==HTTP_HOT_SHOP){
           getAllShopData(0)
       }else if(type==HTTP_ALL_SHOP)
           // The all-products reply ends the chain by stopping the pull-to-refresh indicator.
           ptr.refreshComplete()
    }
}
