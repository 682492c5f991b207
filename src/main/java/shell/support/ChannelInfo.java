/*
 * Lists distribution channels, each with a numeric id, a short code string and a display label.
 * getChannelInfo maps an id back to its constant by a linear scan over values(), and getShorthand
 * exposes the code string. The label is stored but has no getter here.
 */
package shell.support;

public enum ChannelInfo {
	/**
	 * Constants are not in id order. Lookup goes by the id field, so they can be reordered, but
	 * ids must stay unique because the first match wins.
	 */
	UC(2,"ysuc","UC"), CHANNEL_360(3,"qiho","QH360"), MI(6,"ximi","小米"), MSDK(57,"txqq","腾讯msdk"), BDDK(5,"doku","百度多酷"), HUAWEI(7,"hawi",
		"华为"), LENOVO(40,"lnvo","联想"), COOLPAD(44,"kpad","酷派"), OPPO(8,"oppo","OPPO"), VIVO(38,"vivo","VIVO"), AMIGO(43,"jinl","金立"), FLYME(68,
		"meiz","魅族"), WDJ(13,"wdja","豌豆荚"), MUZHIWAN(19,"muzw","拇指玩"), DANGLE(4,"djoy","当乐"), SHENGLI(90,"cmge","中手游胜利游戏"), EGAME(53,"chtc",
		"电信爱游戏"), KAOPU(66,"kaop","靠谱"), GUOPAN(62,"guopan","果盘叉叉助手"), TTYUYIN(78,"52tt","TT语音"), ANZHI(14,"anzi","安智"), YOULONG(75,
		"youlong","游龙科技"), ZHANGYUE(37,"zykj","掌阅"), PPS(29,"ppst","pps"), PPTV(24,"pptv","PPTV"), SOGOU(45,"sogo","搜狗"), SINA(52,"sina","新浪"),
		YOUKU(46,"youk","优酷"), LETV(65,"letv","乐视"), CM(11,"ydjd","移动基地(暂不可用)"), JRTT(85,
		"toutiao","今日头条/内涵段子"), KUGOU(16,"kugo","酷狗"), CHANNEL_4399(23,"yx49","4399"), EWANV(51,"ewanv","益玩super sdk"), KUAIFAZHUSHOU(86,"kfzs",
		"快发助手"), EWANH(50,"ewanh","益玩横屏"), CHANNEL_91(1,"ad91","91"), LAOHU(9,"laohu","老虎"), PP(10,"pp","PP"), TBT(12,"tbt","同步推"), KUAIYONG(15,
		"ky","快用"), ITOOLS(17,"itools","iTools"), CHANNEL_178(18,"178","178"), YYH(20,"yyh","应用汇"), ZONGHENG(21,"zongheng","纵横"), YY(22,"yy","YY"),
		I4(25,"i4","爱思"), HAIMA(26,"haima","海马"), XY(27,"xy","xy"), RENREN(28,"renren","人人"), LEDOU(30,"ledou","乐逗"), CHUYOU(31,"07073sy","楚游"),
		YYMOBILE(32,"yymobile","YY移动"), GFAN(33,"gfan","机锋"), KUWO(34,"kuwo","酷我"), YYWAN(35,"yywan","YY玩"), MOGOO(36,"mogoo","酷动蘑菇"), GAME37(39,
		"37","37游戏"), YXTT(41,"yxtt","游戏推推"), LFF(42,"lff","乐非凡"), XINWO(47,"xinwo","信我"), ANQU(48,"anqu","安趣"), SDO(49,"sdo","盛大"), GAME49(54,
		"49you","49游"), NIBIRU(55,"nibiru","睿悦"), STARGAME(56,"stargame","stargame"), YAOWAN(58,"yaowan","要玩"), LEWAN(59,"lewan","乐玩"), CHANNE_8090(60,
		"8090","8090"), IIAPPLE(61,"iiapple","爱苹果"), SHANDOU(63,"shandou","闪豆"), TTYX(64,"ttyx","推推游戏"), NOFEE_360(67,"360nofee","360删档无计费"),
		ASYX(69,"asyx","爱上游戏"), TONGBULV(70,"tongbulv","同步率-布卡漫画"), XMW(71,"xmw","游戏群-熊猫玩SDK"), SONGUO(72,"songguo","新浪手游助手-松果SDK"),
		LINNYOU(73,"linnyou","麒麟互动"), PAOJAO(74,"paojiao","泡椒"), QXZ(76,"qxz","七匣子"), LBYX(77,"lbyx","猎宝游戏"), WEIUU(79,"weiuu","微游汇"), PYW(80,
		"pyw","朋友玩"), WO(81,"unsd","联通小沃科技"), QIDIAN(
		82,"qidian","起点中文网"), LEGOU(83,"legou","新锐联众乐狗");
	
	private ChannelInfo(int id,String shorthand,String info){
		this.id=id;
		this.shorthand=shorthand;
		this.info=info;
	}
	
	/**
	 * Returns null for an id that no constant carries, so callers must check before calling
	 * getShorthand.
	 */
	public static ChannelInfo getChannelInfo(int id){
		
		for(ChannelInfo channelInfo:ChannelInfo.values()){
			if(channelInfo.id==id){
				return channelInfo;
			}
		}
		
		return null;
	}
	
	/**
	 * Immutable after construction: the constructor is the only code that assigns these fields.
	 */
	private int id;
	private String shorthand;
	private String info;
	
	public String getShorthand(){
		return shorthand;
	}
}
