/*
 * Maps the server's msgCode strings onto a success flag. Codes 100, 102, 104 and 106 count as
 * success, and every other listed code as failure.
 */
package com.solteto.tianfengkezhan.download_tax;

public enum HttpClientStatus {
	
    upload_100("100",true),
    upload_101("101",false),
    upload_102("102",true),
    upload_103("103",false),
    upload_104("104",true),
    upload_105("105",false),
    upload_106("106",true),
    upload_107("107",false),
    upload_108("108",false),
    upload_109("109",false),
    upload_110("110",false),
    upload_111("111",false),
    upload_112("112",false),
    upload_113("113",false),
    upload_114("114",false),
    upload_115("115",false),
    upload_116("116",false),
    upload_117("117",false),
    upload_118("118",false),
    upload_119("119",false),
    upload_120("120",false),
    upload_121("121",false),
    upload_122("122",false);
    
    
    private String code;
    private boolean status;

    private HttpClientStatus(String code,boolean status) {
        this.code = code;
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    /**
     * Changes the code of a constant that is shared by the whole process, which alters all later
     * getStatus lookups.
     */
    public void setCode(String code) {
        this.code = code;
    }
    
    /**
     * Linear scan over all constants: an unlisted code returns false, and a null code throws
     * NullPointerException.
     */
    public static boolean getStatus(String code) {
    	boolean flage=false;
        for (HttpClientStatus action : HttpClientStatus.values()) {
            if(code.equals(action.getCode())){//根据code查对应的枚举成员
            	flage=action.status;
            	break;
            }
            	
        }
		return flage;
    }

}
