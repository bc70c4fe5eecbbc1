package com.renlerio.lol.bean;

/**
 * 用户的钱包和资产
 */
public class UserWallet{
	
	/**收花数  */
	public int flowerReceiverNum;
	/**送花数  */
	public int flowerOutlayNum;
	/**花数  */
	public int flowerNum;
	/**收戒指数  */
	public int ringReceiverNum;
	/**送戒指数  */
	public int ringOutlayNum;
	/**戒指数  */
	public int ringNum;
	/**收贝壳数  */
	public int shellReceiverNum;
	/**送贝壳数  */
	public int shellOutlayNum;
	/**贝壳数  */
	public int shellNum;
	
}
