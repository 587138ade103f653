/*
 * Response for one order's detail: extra nests the order summary, invoice data, product lines and
 * trace rows, plus order name, number and state name. Each nested object and list starts non-null,
 * so a reader can walk extra without null checks unless the parser stores null.
 */
package com.solteto.tianfengkezhan.kotlin.shop.bean

import com.solteto.tianfengkezhan.kotlin.utils.net.BaseResopnse

class ShopOrderDetailBean : BaseResopnse() {
    var extra = ExtraBean()

    class ExtraBean {
        var orederDetails = OrederDetailsBean()
        var invoice = InvoiceBean()
        var orederList: List<OrederListBean> = ArrayList()
        var traceDetailList: List<TraceDetailListBean> = ArrayList()
        var orderName = ""
        var orderNum = ""
        var stateName = ""

        class OrederDetailsBean {
            var stateString = ""
            var createDate = ""
            var name = ""
            var addr = ""
            var phone = ""
            var setBillString = ""
            /**
             * count, mailTotal and total are Strings here, while ShopOrderAllBean keeps count as
             * int and mailTotal as double, so code handling both must convert.
             */
            var count = ""
            var mailTotal = ""
            var total = ""
        }

        /**
         * flag "0" personal, "1" ordinary, "2" special invoice.
         */
        class InvoiceBean {
            var flag = ""
            var company = ""
            var email = ""
            var tax_no = ""
            var bank = ""
            var bank_account = ""
            var company_addr = ""
            var kp_phone = ""
            var kp_addr = ""
        }

        /**
         * type "1" items carry a remark.
         */
        class OrederListBean {
            var oid = ""
            var productName = ""
            var price = ""
            var count = ""
            var img = ""
            var type = ""
        }

        /**
         * isStart and isEnd are set on the client to mark the first and last rows.
         */
        class TraceDetailListBean {
            var acceptStation = ""
            var acceptTime = ""
            /**
             * Both default to false, so rows read as middle rows until marked.
             */
            var isStart = false
            var isEnd = false
        }
    }
}
