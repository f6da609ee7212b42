/*
 * Holds one stream's quality settings: the current bitrate, frame rate and a third value for the
 * selected resolution index, plus option tables and display names. The constructors pass their
 * values through the setters, so every copy gets the same bitrate floor and frame-rate rounding.
 * The tables are fixed-size arrays filled by the set methods and read by index, with 0 returned
 * for indexes outside the table.
 */
package com.dormevo.cameraeyizco.utils;

public class BitRate {
	public int pos;//分辨率
	private String bitName;
	private int curbitval;//默认分辨率的码流
	
	private int curfbs;//默认分辨率的帧率
	private int curcvbr;
	private String fbsName;
	private int[] bitVal = new int[5];
	private String codeName;
	private int[] fbs = new int[5];
	private int[] cvbr = new int[2];
	
	public BitRate(){}
	/**
	 * Applies the bitrate floor for pos and rounds fbs to a step; cvbr is stored as given.
	 */
	public BitRate(int pos,int bit,int fbs,int cvbr){
		this.pos = pos;
		setCurBitVal(pos, bit);
		setCurFbs(fbs);
		setCurCVBR(cvbr);
	}
	
	/**
	 * Copies only pos, bitrate, frame rate and the third value; names and option tables start
	 * empty. Values already clamped pass through the setters unchanged.
	 */
	public BitRate(BitRate b){
		this.pos = b.pos;
		setCurBitVal(b.pos, b.getCurBitVal());
		setCurFbs(b.getCurFbs());
		setCurCVBR(b.getCurCVBR());
	}
	
	/**
	 * Raises bitrate to a floor chosen by pos: 512 for 0, 128 for 1, 64 for 2; for example (1,
	 * 100) stores 128. Any other pos leaves the stored value unchanged.
	 */
	public void setCurBitVal(int pos,int curbitval){
		if(pos == 0){
			if(curbitval<512){
				this.curbitval = 512;
			}else{
				this.curbitval = curbitval;
			}
		}else if(pos == 1){
			if(curbitval<128){
				this.curbitval = 128;
			}else{
				this.curbitval = curbitval;
			}
		}else if(pos == 2){
			if(curbitval<64){
				this.curbitval = 64;
			}else{
				this.curbitval = curbitval;
			}
		}
		
	}
	
	public int getCurBitVal(){
		return curbitval;
	}
	
	/**
	 * Rounds up to a multiple of five, capped at 25. For example 12 passes the first three tests,
	 * giving 15, and 30 gives 25. Values of 0 or less leave the field unchanged.
	 */
	public void setCurFbs(int curfbs){
		if(curfbs>0){
			this.curfbs = 5;
		}
		if(curfbs>5){
			this.curfbs = 10;
		}
		if(curfbs>10){
			this.curfbs = 15;
		}
		if(curfbs>15){
			this.curfbs = 20;
		}
		if(curfbs>20){
			this.curfbs = 25;
		}
	}

	public int getCurFbs(){
		return curfbs;
	}
	
	public void setCurCVBR(int curcvbr){
		this.curcvbr = curcvbr;
	}

	public int getCurCVBR(){
		return curcvbr;
	}
	
	public void setName(String name){
		this.bitName = name;
	}
	
	public String getName(){
		return this.bitName;
	}
	
	/**
	 * Copies the first newsize entries into the five-slot table, so newsize may not exceed 5 or
	 * the source length.
	 */
	public void setbitVal(int newsize,int bitVal[]){
		for(int i=0; i<newsize; i++){
			this.bitVal[i] = bitVal[i];
		}
	}
	
	public int getBitRate(int pos){
		int bitrate = 0;
		if(pos >= 0 && pos < 5){
			bitrate = bitVal[pos];
		}
		return bitrate;
	}
	
	public void setFbsName(String name){
		this.fbsName = name;
	}
	
	public String getFbsName(){
		return this.fbsName;
	}
	
	public void setFbsVal(int newsize,int fbs[]){
		for(int i=0; i<newsize; i++){
			this.fbs[i] = fbs[i];
		}
		
	}
	
	public int getFbsVal(int pos){
		int val = 0;
		if(pos >= 0 && pos < 5){
			val = fbs[pos];
		}
		return val;
	}
	
	public void setCodeName(String codeName){
		this.codeName = codeName;
	}
	
	public String getCodeName(){
		return this.codeName;
	}

	/**
	 * The cvbr table has only two slots, so newsize may be at most 2.
	 */
	public void setCVBR(int newsize, int[] cvbr) {
		for(int i=0; i<newsize; i++){
			this.cvbr[i] = cvbr[i];
		}
	}

	public int getCVBRVal(int pos){
		int val = 0;
		if(pos >= 0 && pos < 2){
			val = this.cvbr[pos];
		}
		return val;
	}
}
