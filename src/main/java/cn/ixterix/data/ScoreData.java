/*
 * Records one score event: ids for the score, prize, work and user, a time, points, type (1 work,
 * 2 share), prize name, image and coupon state, a description, and deposit and withdraw ints.
 */
package cn.ixterix.data;

import java.io.Serializable;

/**
 * 积分更实体
 */
public class ScoreData implements Serializable {

    private static final long serialVersionUID = 3385040589157620026L;
    public int score_id;
    public int prize_id;
    public String create_time;
    public int works_id;
    public int score;
    public int type;//  1作品积分 2分享积分
    public String prize_name;
    public int coupon_state;
    public String desc;
    public String prize_img;
    public int user_id;

    /*
    * 现金
    * */
    public int deposit;
    /*
    * 提现
    * */
    public int withdraw;
}
