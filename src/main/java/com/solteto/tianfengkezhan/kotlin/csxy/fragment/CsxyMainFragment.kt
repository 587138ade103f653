/*
 * Builds a scrolling home screen for the college section: a pull-to-refresh list whose header area
 * is filled by a chain of HTTP requests, and whose body is a paged article list. Each refresh
 * clears the four lists and all header views, then requests banners. The shared listener calls
 * nextHttp with the finished request's type, so banner, live, video and the first article page are
 * requested one after another whether or not the previous one succeeded. Each non-empty successful
 * response adds its own header views, so headers stack in the order responses are handled.
 * Load-more asks for the next article page, and the apply request stands outside the chain.
 */
package com.solteto.tianfengkezhan.kotlin.csxy.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solteto.tianfengkezhan.R
import com.solteto.tianfengkezhan.activity.WebViewActivity
import com.solteto.tianfengkezhan.baseclass.BaseActivity
import com.solteto.tianfengkezhan.baseclass.BaseFragment
import com.solteto.tianfengkezhan.data.HttpResult
import com.solteto.tianfengkezhan.kotlin.csxy.activity.GhfxActivity
import com.solteto.tianfengkezhan.kotlin.csxy.activity.JqzbActivity
import com.solteto.tianfengkezhan.kotlin.csxy.activity.QbkcActivity
import com.solteto.tianfengkezhan.kotlin.csxy.adapter.CsghAdapter
import com.solteto.tianfengkezhan.kotlin.csxy.bean.BannerBean
import com.solteto.tianfengkezhan.kotlin.csxy.bean.CsghBean
import com.solteto.tianfengkezhan.kotlin.csxy.bean.LiveBean
import com.solteto.tianfengkezhan.kotlin.csxy.bean.VideoBean
import com.solteto.tianfengkezhan.kotlin.extended.initClassicSetting
import com.solteto.tianfengkezhan.kotlin.main.ZzscZcksUtils
import com.solteto.tianfengkezhan.manager.HttpManager
import com.solteto.tianfengkezhan.util.ImageListLoader
import com.solteto.tianfengkezhan.util.Tools
import com.solteto.tianfengkezhan.util.VipUtils
import com.solteto.tianfengkezhan.util.imgload.BannerImageLoader
import com.loopj.android.http.RequestParams
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener
import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout

/**
 * Fragment that owns the list, its adapter and the pull-to-refresh layout, and is the single
 * receiver for every request it issues.
 */
class CsxyMainFragment:BaseFragment(), View.OnClickListener{
    /**
     * Nullable and reassigned on every banner response, because a new banner header is inflated
     * each time setBannerView runs.
     */
    var banner:Banner? =null
    lateinit var inf:LayoutInflater
    lateinit var imageLoader:ImageListLoader

    /**
     * Emptied at the start of every refresh; only the banner click handler reads it after the
     * header is built.
     */
    val bannerList=ArrayList<BannerBean>()
    /**
     * Only index 0 is read, matching the request that asks for one row.
     */
    val liveList=ArrayList<LiveBean>()
    /**
     * Holds at most the four items the video request asks for; index 0 always exists when setVideo
     * runs because it is called only for non-empty results.
     */
    val videoList=ArrayList<VideoBean>()
    /**
     * The adapter is built on this same instance and it is handed back in setNewData, so its size
     * is the number of loaded articles and doubles as the next page offset.
     */
    val dataList=ArrayList<CsghBean>()
    lateinit var recy: RecyclerView
    lateinit var adapter: CsghAdapter
    lateinit var ptr: PtrClassicFrameLayout

    /**
     * Wires the title bar, recycler, load-more, item clicks and pull-to-refresh, then triggers the
     * first refresh; the view is returned only after autoRefresh is queued.
     */
    override fun onInitView(inflater: LayoutInflater, container: ViewGroup): View {
        val view=inflater.inflate(R.layout.fragment_recy_title, container, false)
        val title=findView<TextView>(view, R.id.titlename_txt)
        title.setText(R.string.main_csxy)
        val btn=findView<TextView>(view, R.id.edit_btn2)
        btn.setText("我的会员")
        btn.visibility=View.VISIBLE
        btn.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                WebViewActivity.startWebLoginActivity(mContext,"http://api.school.example:8080/tfkz/appApi/onlinetax/memintro")
            }
        })
        inf=LayoutInflater.from(mContext)
        imageLoader= ImageListLoader(R.drawable.tb_morentu_xinwenleibiao, mContext)

        recy=view.findViewById<RecyclerView>(R.id.fragment_recy_recy)
        recy.layoutManager=LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        adapter= CsghAdapter(mContext, dataList)
        recy.adapter=adapter
        // Pages by offset: with 10 articles loaded the next request sends start=10, rows=10.
        val listener=object : BaseQuickAdapter.RequestLoadMoreListener{
            override fun onLoadMoreRequested() {
                csxydrySaw(dataList.size)
            }
        }
        adapter.setOnLoadMoreListener(listener,recy)

        adapter.setOnItemClickListener(object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<in Any, BaseViewHolder>?, view: View?, position: Int) {
                val intent=Intent(activity, WebViewActivity::class.java)
                // Article detail URL is the details endpoint with the tapped article's id
                // appended.
                intent.putExtra("tourl","http://api.school.example:8080/tfkz/appApi/notice/details/"+ dataList[position].id)
                startActivity(intent)
            }
        })

        ptr=findView<PtrClassicFrameLayout>(view, R.id.fragment_recy_ptr)
        ptr.initClassicSetting()
        // Lets horizontal swipes, such as on the banner, pass through without starting a pull.
        ptr.disableWhenHorizontalMove(true)
        ptr.setPtrHandler(object :PtrDefaultHandler(){
            // Order matters: headers are removed before the chain starts because every response
            // adds headers again, and without this each refresh would stack duplicate banners and
            // cards.
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                bannerList.clear()
                liveList.clear()
                videoList.clear()
                dataList.clear()
                adapter.removeAllHeaderView()
                // Resets the adapter to the now-empty list so old articles vanish before the first
                // page returns.
                adapter.setNewData(dataList)
                onlinbanner()
            }
        })

        // Starts the first load through the same onRefreshBegin path a manual pull uses.
        ptr.autoRefresh()

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)


    }

    override fun onClick(v: View) {
    }

    /**
     * Builds the banner header from bannerList, keeping image order equal to list order so a click
     * position indexes the matching BannerBean.
     */
    private fun setBannerView(){
        val list=ArrayList<String>(bannerList.size)
        for(b in bannerList)
            list.add(b.imgUrl)

        val view=inf.inflate(R.layout.include_banner, null, false)
        banner=findView<Banner>(view, R.id.include_banner)
        banner?.setImages(list)
        banner?.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
        banner?.setBannerAnimation(Transformer.Default)
        banner?.setImageLoader( BannerImageLoader())
        banner?.setIndicatorGravity(BannerConfig.LEFT)
        // Slides advance every 5000 ms.
        banner?.setDelayTime(5000)
        // The banner is added as a header before start() so it is already attached when autoplay
        // begins.
        adapter.addHeaderView(view)
        banner?.start()
        banner?.setOnBannerListener (object :OnBannerListener{
            override fun OnBannerClick(position: Int) {
                val intent=Intent(mContext, WebViewActivity::class.java)
                // A reqType of "0" means reqUrl is a path under the API base, e.g. "/a" becomes
                // base + "/a"; any other reqType uses reqUrl as the full address.
                if("0"==bannerList[position].reqType){
                    intent.putExtra("tourl","http://api.school.example:8080/tfkz/appApi"+bannerList[position].reqUrl)
                }else{
                    intent.putExtra("tourl", bannerList[position].reqUrl)
                }
                intent.putExtra("id",bannerList[position].id)
                intent.putExtra("type","0")
                startActivity(intent)
            }
        })

        // A divider header follows the banner, so it appears only when banners were returned.
        val view1=inf.inflate(R.layout.item_divider_ll, null, false)
        adapter.addHeaderView(view1)

    }

    /**
     * Builds one header card from the first live item only; called just when the live response had
     * at least one entry.
     */
    fun setLive(){
        val view=inf.inflate(R.layout.item_csxy_live, null, false)
        val top=findView<View>(view, R.id.item_csxy_live_top)
        top.visibility=View.VISIBLE
        val time=findView<TextView>(view, R.id.item_csxy_live_tv_time)
        val content=findView<TextView>(view, R.id.item_csxy_live_tv_content)
        // Shows the start date followed by a fixed label.
        time.setText(liveList[0].ksDate+"  开课")
        content.setText(liveList[0].title)

        val left=findView<TextView>(view, R.id.item_csxy_header_tv_left)
        val right=findView<TextView>(view, R.id.item_csxy_header_tv_right)
        val iv=findView<ImageView>(view, R.id.item_csxy_live_iv)
        imageLoader.loadImage(liveList[0].imgUrl,iv)
        left.setText("近期直播")
        left?.setOnClickListener {

        }
        right?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                JqzbActivity.startJqzbActivity(mContext)
            }
        })
        val yy=findView<TextView>(view, R.id.item_csxy_live_btn_yy)
        // isTime selects the button style: "1" shows booking, "2" shows live now, and any other
        // value, including null, shows ended.
        when(liveList[0].isTime){
            "1"->{
                yy.setText("预约")
                yy.setTextColor(mContext.resources.getColor(R.color.live_yy))
                yy.setBackgroundResource(R.drawable.shape_bg_btn_lan)
            }
            "2"->{
                yy.setText("正在直播")
                yy.setTextColor(mContext.resources.getColor(R.color.white))
                yy.setBackgroundResource(R.drawable.shape_bg_btn_cheng_all)
            }
            else->{
                yy.setText("已结束")
                yy.setTextColor(mContext.resources.getColor(R.color.black))
                yy.setBackgroundResource(R.drawable.shape_bg_btn_hui)
            }
        }
        yy.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Only state "1" sends a request; it books the current user via csxyApply, whose
                // result arrives as HTTP_APPLY and shows a toast.
                when(liveList[0].isTime){
                    "1"->{
                        csxyApply(liveList[0].id)
                    }
                    "2"->{

                    }
                    "3"->{

                    }
                }
            }
        })

        // Tapping anywhere else on the card opens the live details page for the same item.
        view.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                WebViewActivity.startWebLoginActivity(mContext,"http://api.school.example:8080/tfkz/appApi/onlinetax/liveDetails/"+liveList[0].id)
            }
        })
        adapter.addHeaderView(view)

    }

    /**
     * Fills a fixed grid of four video slots; slot 0 is always set, and each later slot is filled
     * only when the list is long enough.
     */
    fun setVideo(){
        val view=inf.inflate(R.layout.item_csxy_video, null, false)
        val img0=findView<ImageView>(view, R.id.item_csxy_video_img0)
        val content0=findView<TextView>(view, R.id.item_csxy_video_tv_content0)
        val vip0=findView<TextView>(view, R.id.item_csxy_video_tv_vip0)
        val img1=findView<ImageView>(view, R.id.item_csxy_video_img1)
        val content1=findView<TextView>(view, R.id.item_csxy_video_tv_content1)
        val vip1=findView<TextView>(view, R.id.item_csxy_video_tv_vip1)
        val img2=findView<ImageView>(view, R.id.item_csxy_video_img2)
        val content2=findView<TextView>(view, R.id.item_csxy_video_tv_content2)
        val vip2=findView<TextView>(view, R.id.item_csxy_video_tv_vip2)
        val img3=findView<ImageView>(view, R.id.item_csxy_video_img3)
        val content3=findView<TextView>(view, R.id.item_csxy_video_tv_content3)
        val vip3=findView<TextView>(view, R.id.item_csxy_video_tv_vip3)

        val ll0=findView<LinearLayout>(view, R.id.item_csxy_ll0)
        val ll1=findView<LinearLayout>(view, R.id.item_csxy_ll1)
        val ll2=findView<LinearLayout>(view, R.id.item_csxy_ll2)
        val ll3=findView<LinearLayout>(view, R.id.item_csxy_ll3)

        // Each slot opens the info page of the video at the same index.
        ll0.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                startWebAct("http://api.school.example:8080/tfkz/appApi/onlinetax/drwCou/info/"+ videoList[0].id)
            }
        })
        ll1.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                startWebAct("http://api.school.example:8080/tfkz/appApi/onlinetax/drwCou/info/"+ videoList[1].id)

            }
        })
        ll2.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                startWebAct("http://api.school.example:8080/tfkz/appApi/onlinetax/drwCou/info/"+ videoList[2].id)

            }
        })
        ll3.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                startWebAct("http://api.school.example:8080/tfkz/appApi/onlinetax/drwCou/info/"+ videoList[3].id)

            }
        })

        imageLoader.loadImage(videoList[0].imgUrl,img0)
        // Missing slots use INVISIBLE rather than GONE, so the grid keeps its layout: with two
        // videos, slots 2 and 3 stay as blank space.
        if(videoList.size>1) imageLoader.loadImage(videoList[1].imgUrl,img1) else ll1.visibility=View.INVISIBLE
        if(videoList.size>2) imageLoader.loadImage(videoList[2].imgUrl,img2) else ll2.visibility=View.INVISIBLE
        if(videoList.size>3) imageLoader.loadImage(videoList[3].imgUrl,img3) else ll3.visibility=View.INVISIBLE

        content0.setText(videoList[0].title)
        if(videoList.size>1) content1.setText(videoList[1].title)
        if(videoList.size>2) content2.setText(videoList[2].title)
        if(videoList.size>3) content3.setText(videoList[3].title)

        vip0.setText(videoList[0].stateName)
        // stateColorRes is taken as a color resource id and resolved through the fragment's
        // resources.
        vip0.setTextColor(resources.getColor(videoList[0].stateColorRes))
        if(videoList.size>1){
            vip1.setText(videoList[1].stateName)
            vip1.setTextColor(resources.getColor(videoList[1].stateColorRes))
        }
        if(videoList.size>2){
            vip2.setText(videoList[2].stateName)
            vip2.setTextColor(resources.getColor(videoList[2].stateColorRes))
        }
        if(videoList.size>3){
            vip3.setText(videoList[3].stateName)
            vip3.setTextColor(resources.getColor(videoList[3].stateColorRes))
        }

        val left=findView<TextView>(view, R.id.item_csxy_header_tv_left)
        val right=findView<TextView>(view, R.id.item_csxy_header_tv_right)
        left.setText("财税视频")
        left?.setOnClickListener {

        }

        right?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                QbkcActivity.startQbkcActivity(mContext)
            }
        })

        adapter.addHeaderView(view)

        // This extra section is added right after the video card, so it appears only when videos
        // were returned; the cast needs the host activity to be a BaseActivity or it throws.
        val zzzcks= LayoutInflater.from(mContext).inflate(R.layout.include_zzsc_zcks, null, false)
        ZzscZcksUtils(activity as BaseActivity,zzzcks)
        adapter.addHeaderView(zzzcks)
    }

    /**
     * Uses the fragment's nullable context, unlike the other openers that pass mContext.
     */
    fun startWebAct(url:String){
        WebViewActivity.startWebLoginActivity(context,url)
    }

    /**
     * Adds the last two headers, a promotional image and a section title row, directly above the
     * article items; it runs only after a non-empty video response.
     */
    fun setListHeader(){

        val img=inf.inflate(R.layout.item_csxy_zjzx_img, null, false)
        findView<ImageView>(img, R.id.iv_zjzx_img).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // The image tap is delegated wholly to VipUtils with the current context.
                VipUtils.checkSolo(mContext)
            }
        })
        adapter.addHeaderView(img)

        val view=inf.inflate(R.layout.item_csxy_tv, null, false)
        val left=findView<TextView>(view, R.id.item_csxy_header_tv_left)
        val right=findView<TextView>(view, R.id.item_csxy_header_tv_right)
        left.setText("干货分享")
        left?.setOnClickListener {

        }

        right?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                GhfxActivity.startGhfxActivity(mContext)
            }
        })

        adapter.addHeaderView(view)
    }

    /**
     * One listener serves all five request types; the int type passed with each request comes back
     * here and selects the branch.
     */
    private val listener=object :HttpManager.HttpResponseListener{
        override fun httpSuccessListener(result: String?, type: Int) {
            // Advancing first means a null body, failed parse or empty list never stalls the
            // chain.
            nextHttp(type)
            if(result!=null){
                val http= Tools.getJsonParseObject(result,HttpResult::class.java)
                if(http!=null&&http.isSuccess()){
                    if(type==HTTP_BANNER){
                        val banners= Tools.getJsonParseArray(http.extra,BannerBean::class.java)
                        // An empty banner list adds no header at all, so the divider is skipped
                        // too.
                        if(banners!=null&&banners.size>0){
                            bannerList.addAll(banners)
                            setBannerView()
                        }
                    }else if(type==HTTP_LIVE){
                        val lives= Tools.getJsonParseArray(http.extra,LiveBean::class.java)
                        if(lives!=null&&lives.size>0){
                            liveList.addAll(lives)
                            setLive()
                        }
                    }else if(type==HTTP_VIDEO){
                        val videos= Tools.getJsonParseArray(http.extra,VideoBean::class.java)
                        if(videos!=null&&videos.size>0){
                            videoList.addAll(videos)
                            setVideo()
                            // The list title header depends on videos being present; with no
                            // videos neither it nor the promo image is added.
                            setListHeader()
                        }
                    }else if(type== HTTP_DRYSAW){
                        val articles= Tools.getJsonParseArray(http.extra,CsghBean::class.java)
                        if(articles!=null&&articles.size>0){
                            // New articles are appended to the adapter's list, which is dataList,
                            // so the next offset grows by the count received.
                            adapter.addData(articles)
                            adapter.loadMoreComplete()
                        }else{
                            // An empty page marks load-more as ended, which stops further page
                            // requests until a refresh resets the adapter.
                            adapter.loadMoreEnd()
                        }
                    }else if(type== HTTP_APPLY){
                        // Maps the server's apply code to a message; any other code shows nothing.
                        when(http.extra){
                            "1"->markToast("报名成功")
                            "0"->markToast("已经报过名了")
                            "2"->markToast("名额已经满")
                            "-1"->markToast("报名失败")
                            "-2"->markToast("没有权限")
                        }
                    }
                }
            }
        }

        override fun httpFalseListener(resutl: String, type: Int) {
            // When the fragment is detached it returns before nextHttp, so the chain stops and the
            // refresh indicator is not completed.
            if (!isAdded) return
            Tools.showCenterToast(mContext,getString(R.string.request_false_msg))
            nextHttp(type)
        }

        // Unlike the failure path, this branch has no isAdded check before using getString.
        override fun httpNoNetListener(type: Int) {
            Tools.showCenterToast(mContext,getString(R.string.net_fault_text))
            nextHttp(type)
        }
    }

    /**
     * First link of the chain; its response type HTTP_BANNER makes nextHttp request the live item.
     */
    private fun onlinbanner(){
        val params=RequestParams()
        httpMager.getMetd(mContext,"http://api.school.example:8080/tfkz/appApi/onlinetax/onlinbanner",params,listener, HTTP_BANNER)
    }

    private fun csxylivTele(){
        val params=RequestParams()
        params.add("start", "0")
        // One row, because setLive reads only index 0.
        params.add("rows", "1")
        httpMager.getMetd(mContext,"http://api.school.example:8080/tfkz/appApi/onlinetax/livTele",params,listener,HTTP_LIVE)
    }

    private fun csxyvideoTeach(){
        val params=RequestParams()
        params.add("start", "0")
        // Four rows, matching the four slots in setVideo.
        params.add("rows", "4")
        params.add("type", "1")
        params.add("state","all")
        httpMager.getMetd(mContext,"http://api.school.example:8080/tfkz/appApi/onlinetax/videoTeach",params,listener, HTTP_VIDEO)
    }

    private fun csxydrySaw(start:Int){
        val params=RequestParams()
        params.add("start", start.toString())
        // Page size 10; start is the offset from the caller, 0 for the first page.
        params.add("rows", "10")
        params.add("type","2")
        params.add("category","all")
        httpMager.getMetd(mContext,"http://api.school.example:8080/tfkz/appApi/onlinetax/drySaw",params,listener, HTTP_DRYSAW)
    }

    private fun csxyApply(id:String){
        val params=RequestParams()
        // The member id comes from the shared preference "id", sent as an empty string when none
        // is stored.
        params.add("memberId", mSharePreference.getString("id",""))
        params.add("id", id)
        httpMager.getMetd(mContext,"http://api.school.example:8080/tfkz/appApi/onlinetax/apply",params,listener, HTTP_APPLY)
    }

    // Requests run one after another: banner, live, video, then the first page of articles
    fun nextHttp(type:Int){
        // HTTP_APPLY matches no branch, so a booking response never restarts the chain.
        if(type==HTTP_BANNER){
            csxylivTele()
        }else if(type==HTTP_LIVE){
            csxyvideoTeach()
        }else if(type==HTTP_VIDEO){
            csxydrySaw(0)
        }else if(type== HTTP_DRYSAW){
            // Only the article step ends the cycle: it clears whichever indicator, load-more or
            // pull-to-refresh, is still active, on success and on failure alike.
            if(adapter.isLoading){
                adapter.loadMoreComplete()
            }
            if(ptr.isRefreshing){
                ptr.refreshComplete()
            }
        }
    }

    /**
     * Request tags passed to HttpManager and echoed back to the listener; nextHttp follows them in
     * ascending order from 0 to 3.
     */
    companion object {
        val HTTP_BANNER=0
        val HTTP_LIVE=1
        val HTTP_VIDEO=2
        val HTTP_DRYSAW=3
        val HTTP_APPLY=4
    }

    /**
     * Returns the section's fixed Chinese label instead of the default object text.
     */
    override fun toString(): String {
        return "财税学院"
    }
}
