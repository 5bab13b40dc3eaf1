package com.talderex.naiping.bean;

/**
 * Every field is a String, including counts and ids, so parse them before doing arithmetic.
 */
public class SceneValueBean {

    /**
     * amount : 活动产生订单金额
     * num : 产品购买数量
     * period : 活动金额
     * opType : 跳转至 “投资”还是“投资详情”页，0：“投资”列表页，1：“投资详情”页
     * code : success
     * bidId : 当满标时，需要传标ID
     * cid : 链接至产品详情
     * coid : 品牌馆id
     * sharedPicUrl : 分享自定义图片Url
     * sharedTitle : 分享自定义标题
     * number : 活动送的奖品数量（优惠券，积分，投资满送）
     * queryParams : 参数
     * items : 多产品键值对或特殊活动Id（成对返回，如id$$num^^id$$num）
     * giftId : 赠送的礼品id
     */

    public String amount;
    public String num;
    public String period;
    public String opType;
    public String code;
    public String bidId;
    public String cid;
    public String coid;
    public String sharedPicUrl;
    public String sharedTitle;
    public String number;
    public String queryParams;
    /**
     * Following the format above, "12$$2^^15$$1" splits on ^^ into two pairs, and each pair splits
     * on $$ into an id and a number.
     */
    public String items;
    public String orderId;
    public String giftId;
}
