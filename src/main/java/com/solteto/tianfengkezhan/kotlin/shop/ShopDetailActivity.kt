/*
 * Shows one shop product and lets a logged-in user add it to the cart or buy it directly. onCreate
 * reads the product id, binds the views, makes the banner square and requests the product detail.
 * All three requests share one response listener. The listener uses the type code passed with each
 * request to choose whether to fill the views, show a toast or open the order screen. Banner
 * auto-play runs only between onStart and onStop.
 */
package com.solteto.tianfengkezhan.kotlin.shop

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.activity.LoginActivity
import com.solteto.tianfengkezhan.baseclass.BaseActivity
import com.solteto.tianfengkezhan.data.HttpResult
import com.solteto.tianfengkezhan.kotlin.shop.entity.DirectBuyBean
import com.solteto.tianfengkezhan.kotlin.shop.entity.ShopDetailBean
import com.solteto.tianfengkezhan.manager.HttpManager
import com.solteto.tianfengkezhan.manager.SharePreferenceManager
import com.solteto.tianfengkezhan.util.ImageListLoader
import com.solteto.tianfengkezhan.util.Tools
import com.solteto.tianfengkezhan.util.imgload.BannerImageLoader
import com.loopj.android.http.RequestParams
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer

class ShopDetailActivity : BaseActivity(), View.OnClickListener {
    private lateinit var banner: Banner
    private var productId: String = ""
    private lateinit var tvName: TextView
    private lateinit var tvContent: TextView
    private lateinit var tvPrice: TextView
    private lateinit var btnAddCart: Button
    private lateinit var btnShopping: Button
    private lateinit var ivImg: ImageView
    /**
     * Set only by the detail response and later passed to the order screen on direct buy, so it
     * stays null until that response has been parsed.
     */
    private var shopDetailBean: ShopDetailBean? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_detail)
        setTopTitle("商品详情")

        // The shown starter, startShopContentActivity, puts this extra under the same key.
        productId = intent.getStringExtra("productId")
        banner = findView(R.id.shop_detail_banner)
        tvName = findView<TextView>(R.id.shop_detail_tv_name)
        tvContent = findView<TextView>(R.id.shop_detail_tv_content)
        tvPrice = findView<TextView>(R.id.shop_detail_tv_price)
        btnAddCart = findView<Button>(R.id.shop_detail_btn_addCart)
        btnShopping = findView<Button>(R.id.shop_detail_btn_shopping)
        ivImg = findView(R.id.shop_detail_img)
        btnAddCart.setOnClickListener(this)
        btnShopping.setOnClickListener(this)

        val dm = mContext.resources.displayMetrics
        // The cast requires the banner's parent in the layout to be a LinearLayout.
        var params: LinearLayout.LayoutParams = banner.layoutParams as LinearLayout.LayoutParams
        // Makes the banner square: on a 1080-pixel-wide screen it becomes 1080 pixels tall.
        params.height = dm.widthPixels * 1
        banner.layoutParams = params
        // Called only after every view is bound, because the listener writes into them when the
        // detail response arrives.
        getHotShopData()
    }

    override fun onStart() {
        super.onStart()
        banner.startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        banner.stopAutoPlay()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reacts only to request code 0 with RESULT_OK: it opens the user's order list and closes
        // this screen so Back does not return to it.
        if (requestCode == 0 && resultCode == RESULT_OK){
            ShopOrderMyActivity.Companion.startShopOrderMyActivity(mContext)
            finish()
        }
    }

    /**
     * Handles the detail, add-to-cart and buy responses, told apart by the type code each request
     * passes to getMetd.
     */
    private val listener = object : HttpManager.HttpResponseListener {
        override fun httpSuccessListener(result: String?, type: Int) {
            if (result != null) {
                val httpResult: HttpResult? = Tools.getJsonParseObject(result, HttpResult::class.java)
                // extra carries the payload JSON that each branch parses into its own bean type.
                if (httpResult != null && httpResult.isSuccess) {
                    if (type == HTTP_DETAIL) {
                        shopDetailBean = Tools.getJsonParseObject<ShopDetailBean>(httpResult.extra, ShopDetailBean::class.java)
                        if ( shopDetailBean != null){
                            tvName.setText(shopDetailBean?.productName)
                            tvContent.setText(shopDetailBean?.content)
                            tvPrice.setText("￥"+shopDetailBean?.shopPrice)
                            // The details field is used twice: as an image source for ivImg, with
                            // a placeholder drawable, and below as the HTML body of the WebView.
                            ImageListLoader(R.drawable.tb_morentu_xinwenleibiao,mContext).loadImage(shopDetailBean?.details,ivImg)

                            if (shopDetailBean?.imgAttr != null) {
                                // The banner is set up only when imgAttr has at least one entry;
                                // otherwise it keeps the visibility given in the layout.
                                if ((if (shopDetailBean == null || shopDetailBean?.imgAttr == null) null else shopDetailBean?.imgAttr?.size)!! > 0) {
                                    setBannerView(shopDetailBean!!.imgAttr!!);
                                }
                            }
                            val webView = findView<WebView>(R.id.shop_detail_web)
                            // 不加这句,图片不适应屏幕

                            webView.getSettings().setUseWideViewPort(true);
                            webView.getSettings().setLoadWithOverviewMode(true);
                            // With a null base URL, details is rendered as a standalone HTML
                            // string.
                            webView.loadDataWithBaseURL(null, shopDetailBean?.details, "text/html", "utf-8", null)
                        }else{
                            // The screen cannot show anything without a product, so it closes
                            // after the toast.
                            markToast("没有查询到商品信息")
                            finish()
                        }
                    } else if (type == HTTP_ADD_CART) {
                        markToast("添加购物车成功")
                    } else if(type == HTTP_BUY){
                        // The buy response is a JSON array; only its first element's id is used,
                        // as the id passed to the order screen.
                        var bean = Tools.getJsonParseArray<DirectBuyBean>(httpResult.extra,DirectBuyBean::class.java)
                        if (  bean != null && !bean!!.isEmpty() && !bean!![0].id.isEmpty()){
                            //下单
                            ShopOrderRecyActivity.startShopOrderRecyActivity(this@ShopDetailActivity,shopDetailBean,bean[0].id,0)
                        }else{
                            markToast("商品信息提交失败")
                        }
                    }

                } else {
                    // Only detail and add-to-cart failures give feedback here, and only a failed
                    // detail closes the screen.
                    if (type == HTTP_DETAIL) {
                        markToast("商品信息获取失败")
                        finish()
                    }else if (type == HTTP_ADD_CART){
                        markToast("添加购物车失败")
                    }
                }
            }
        }

        override fun httpFalseListener(resutl: String, type: Int) {
            // The same generic message is shown for every request type, and the screen stays open
            // even when the detail request fails.
            Tools.showCenterToast(mContext, getString(R.string.request_false_msg))
        }

        override fun httpNoNetListener(type: Int) {
            Tools.showCenterToast(mContext, getString(R.string.net_fault_text))
        }
    }

    override fun onClick(v: View) {
        // Login is checked on every tap. The login screen is started without a result, so after
        // logging in the user must tap the button again.
        if ( v == btnAddCart){
            if (Tools.isLogin(SharePreferenceManager(mContext))) {
                addToShoppingCart()
            } else {
                mContext.startActivity(Intent(mContext, LoginActivity::class.java))
            }
        }else if (v == btnShopping){
            if (Tools.isLogin(SharePreferenceManager(mContext))) {
                directBuy()
            } else {
                mContext.startActivity(Intent(mContext, LoginActivity::class.java))
            }
        }
    }


    /**
     * All the setters must run before start(), which begins showing imgPaths. Pages change every
     * 5000 ms, with a circle indicator aligned left.
     */
    private fun setBannerView(imgPaths: List<String>) {//设置图片轮转
        banner.visibility = View.VISIBLE
        banner.setImages(imgPaths)
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
        banner.setBannerAnimation(Transformer.Default)
        banner.setImageLoader(BannerImageLoader())
        banner.setIndicatorGravity(BannerConfig.LEFT)
        banner.setDelayTime(5000)
        banner.start()
    }


    /*
    *
    * 加入购物车
    * */
    private fun addToShoppingCart(){
        // The item is always added with a count of 1. memberId falls back to an empty string when
        // no "id" is stored.
        var params: RequestParams = RequestParams()
        params.add("memberId", mSharePreference.getString("id", ""))
        params.add("productId", productId)
        params.add("count", "1")
        httpMager.getMetd(mContext, "http://api.shop-service.example:8080/tfkz/appApi/shop/addCart", params, listener, ShopDetailActivity.HTTP_ADD_CART)
    }



    private fun getHotShopData() {
        var params: RequestParams = RequestParams()
        params.add("productId", productId)
        // The response arrives in the shared listener under HTTP_DETAIL.
        httpMager.getMetd(mContext, "http://api.shop-service.example:8080/tfkz/appApi/shop/detail", params, listener, HTTP_DETAIL)
    }

    private fun directBuy(){
        var params: RequestParams = RequestParams()
        params.add("memberId", mSharePreference.getString("id", ""))
        params.add("productId", productId)
        // On success the listener forwards shopDetailBean, so a buy that completes before the
        // detail has loaded passes null.
        httpMager.getMetd(mContext, "http://api.shop-service.example:8080/tfkz/appApi/shop/directBuy", params, listener, HTTP_BUY)
    }

    companion object {
        /**
         * The codes must stay distinct, because the listener picks its branch by comparing against
         * them.
         */
        private val HTTP_DETAIL = 0
        private var HTTP_ADD_CART = 1
        private var HTTP_BUY = 2
        /**
         * Starts the screen for one product, putting productId under the key that onCreate reads.
         */
        fun startShopContentActivity(activity: Activity, productId: String) {
            val intent = Intent(activity, ShopDetailActivity::class.java)
            intent.putExtra("productId", productId)
            activity.startActivity(intent)
        }
    }
}
