/*
 * Holds sign-in state: today's score, the day count, a signed flag (0 or 1) and the total score.
 */
package cn.ixterix.data;

import java.io.Serializable;

public class SignInData implements Serializable {

	private static final long serialVersionUID = 3385040589157620030L;

	public int score;
	public int days;
	public int is_signed; // 是否签到，0未签到，1已签到
	public int total_score;
}
