/*
 * Serializable bean for a page background: a file string, an int mode and a colour string, with
 * matching getters and setters and a readable toString.
 */
package cn.ixterix.data.entity;

import java.io.Serializable;

public class Background implements Serializable {

	private static final long serialVersionUID = 1L;

	private String BACKFILE;
	private int IMAGEMODE;
	private String PAGECOLOR;

	public Background() {
		super();
	}

	public Background(String bACKFILE, int iMAGEMODE, String pAGECOLOR) {
		super();
		this.BACKFILE = bACKFILE;
		this.IMAGEMODE = iMAGEMODE;
		this.PAGECOLOR = pAGECOLOR;
	}

	/**
	 * Leaves PAGECOLOR null; use the three-argument constructor or setPAGECOLOR when a colour is
	 * needed.
	 */
	public Background(String bACKFILE, int iMAGEMODE) {
		super();
		this.BACKFILE = bACKFILE;
		this.IMAGEMODE = iMAGEMODE;
	}

	public String getBACKFILE() {
		return BACKFILE;
	}

	public void setBACKFILE(String bACKFILE) {
		BACKFILE = bACKFILE;
	}

	public int getIMAGEMODE() {
		return IMAGEMODE;
	}

	public void setIMAGEMODE(int iMAGEMODE) {
		IMAGEMODE = iMAGEMODE;
	}

	public String getPAGECOLOR() {
		return PAGECOLOR;
	}

	public void setPAGECOLOR(String pAGECOLOR) {
		PAGECOLOR = pAGECOLOR;
	}

	@Override
	public String toString() {
		// Prints the tag BACKGROUND rather than the class name, and null fields appear as "null".
		return "BACKGROUND [BACKFILE=" + BACKFILE + ", IMAGEMODE=" + IMAGEMODE
				+ ", PAGECOLOR=" + PAGECOLOR + "]";
	}

}
