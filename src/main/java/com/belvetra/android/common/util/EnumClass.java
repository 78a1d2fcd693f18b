/*
 * Groups the app's integer-coded enums as nested types. Most constants get an int code from their
 * constructor, which value() returns. Six enums carry no code and are told apart only by
 * declaration order. Five enums add a static getEnum that scans values() and returns the first
 * constant whose code matches. On a miss, EnumModuleType, EnumMutualSystemObjectType and
 * EnumUserIdentity return null, while EnumMobileMainType and EnumApplicationUse return their none
 * constant.
 */
package com.belvetra.android.common.util;

public class EnumClass {

	public static enum EnumHttpMethord {
		none, Get, Post;
	}

	public static enum EnumModuleType {
		/**
		 * Codes are sparse: 2 and 4 are unused, and Setting sits at 99999. From Article onward no
		 * constant's ordinal equals its code, so stored codes must be turned back into constants
		 * through getEnum, not values()[code].
		 */
		Hospital(0), Column(1), Article(3), Department(5), Disease(7), Doctor(9), DailyScheduling(11),停诊(13),Question(15), MutualDialogue(17),Attention(19),AttentionMy(20), Notice(21), MutualDynamic(23), Setting(99999);

		private int value = 0;

		private EnumModuleType(int value) {
			this.value = value;
		}

		public int value() {
			return this.value;
		}

		/**
		 * Returns the first declared constant with a matching code, so a duplicated code would
		 * hide the later constant. For example, getEnum(13) gives 停诊, while getEnum(2) matches
		 * nothing and returns null, which callers must check before use.
		 */
		public static EnumModuleType getEnum(int value) {
			EnumModuleType result = null;
			for (EnumModuleType element : EnumModuleType.values()) {
				if (element.value() == value) {
					result = element;
					break;
				}
			}

			return result;
		}
	}

	public static enum EnumMutualSystemObjectType {
		none(0), 站点(1), 栏目(3), Department(5), Disease(7), Doctor(9), 出诊(11),停诊(13);

		private int value = 0;

		private EnumMutualSystemObjectType(int value) {
			this.value = value;
		}

		public int value() {
			return this.value;
		}

		/**
		 * Uses the same scan as EnumModuleType.getEnum: getEnum(0) gives none, but an unlisted
		 * code such as 4 gives null rather than none.
		 */
		public static EnumMutualSystemObjectType getEnum(int value) {
			EnumMutualSystemObjectType result = null;
			for (EnumMutualSystemObjectType element : EnumMutualSystemObjectType.values()) {
				if (element.value() == value) {
					result = element;
					break;
				}
			}

			return result;
		}
	}

	public static enum EnumMobileMainType {
		none(0), 医院(1), 科室(2), 医生(3), 疾病(4);

		private int value = 0;

		private EnumMobileMainType(int value) {
			this.value = value;
		}

		public int value() {
			return this.value;
		}

		/**
		 * Falls back to none on a miss, so it never returns null; getEnum(5) yields none, just
		 * like getEnum(0).
		 */
		public static EnumMobileMainType getEnum(int value) {
			EnumMobileMainType result = none;
			for (EnumMobileMainType element : EnumMobileMainType.values()) {
				if (element.value() == value) {
					result = element;
					break;
				}
			}

			return result;
		}
	}

	public static enum EnumApplicationUse {
		none(0), 医患交流(1), 我想了解(3), 记一下(5), 随访问卷(7), 医生随访问卷(9),医生发公告(11);

		private int value = 0;

		private EnumApplicationUse(int value) {
			this.value = value;
		}

		public int value() {
			return this.value;
		}

		/**
		 * Falls back to none when no code matches. For example, getEnum(2) yields none, so an
		 * unknown code cannot be told apart from 0.
		 */
		public static EnumApplicationUse getEnum(int value) {
			EnumApplicationUse result = none;
			for (EnumApplicationUse element : EnumApplicationUse.values()) {
				if (element.value() == value) {
					result = element;
					break;
				}
			}

			return result;
		}
	}

	public static enum EnumNation {
		/**
		 * Each code is one above the constant's ordinal except for the last, which jumps to 97.
		 * Code that persists these constants should use value(), not ordinal().
		 */
		汉族(1), 蒙古族(2), 回族(3), 藏族(4), 维吾尔族(5), 苗族(6), 彝族(7), 壮族(8), 布依族(9), 朝鲜族(10), 满族(11), 侗族(12), 瑶族(13), 白族(14), 土家族(15), 哈尼族(16), 哈萨克族(17), 傣族(18), 黎族(19), 傈僳族(20), 佤族(21), 畲族(22), 高山族(23), 拉祜族(24), 水族(25), 东乡族(26), 纳西族(27), 景颇族(28), 柯尔克孜族(29), 土族(30), 达斡尔族(31), 仫佬族(32), 羌族(33), 布朗族(34), 撒拉族(35), 毛南族(36), 仡佬族(37), 锡伯族(38), 阿昌族(39), 普米族(40), 塔吉克族(41), 怒族(42), 乌孜别克族(43), 俄罗斯族(44), 鄂温克族(45), 德昂族(46), 保安族(47), 裕固族(48), 京族(49), 塔塔尔族(50), 独龙族(51), 鄂伦春族(52), 赫哲族(53), 门巴族(54), 珞巴族(55), 基诺族(56), 其他(97);

		private int value = 0;

		private EnumNation(int value) {
			this.value = value;
		}

		public int value() {
			return this.value;
		}
	}

	public static enum EnumRelative {
		丈夫(1), 妻子(2), 儿子(3), 女儿(4), 兄弟(5), 姐妹(6), 父亲(7), 母亲(8), 叔叔(9), 姑姑(10), 舅舅(11), 姨(12), 堂兄弟姐妹(13), 爷爷(14), 奶奶(15), 表兄弟姐妹(16), 外公(17), 外婆(18), 任何有血缘关系亲属(19);

		private int value = 0;

		private EnumRelative(int value) {
			this.value = value;
		}

		public int value() {
			return this.value;
		}
	}

	public static enum EnumGender {
		none(0), 男(1), 女(2);

		private int value = 0;

		private EnumGender(int value) {
			this.value = value;
		}

		public int value() {
			return this.value;
		}
	}

	public static enum EnumMaritalStatus {
		未婚(1), 已婚(2), 丧偶(3), 离婚(4), 其他(5);

		private int value = 0;

		private EnumMaritalStatus(int value) {
			this.value = value;
		}

		public int value() {
			return this.value;
		}
	}

	public static enum EnumDayOfWeek {
		none(0), 星期一(1), 星期二(2), 星期三(3), 星期四(4), 星期五(5), 星期六(6), 星期日(7);

		private int value = 0;

		private EnumDayOfWeek(int value) {
			this.value = value;
		}

		public int value() {
			return this.value;
		}
	}

	public static enum EnumTimeOfDay {
		none, 上午, 下午, 夜晚
	}

	public static enum EnumUserIdentity {
		/**
		 * Every constant is declared without arguments, so each runs the no-argument constructor
		 * and its code equals its ordinal, from none 0 to 医保专家 4. Inserting a constant shifts
		 * every later code.
		 */
		none, 患者用户, 医生用户, 管理用户,医保专家;

		private int value = 0;

		private EnumUserIdentity() {
			this.value = this.ordinal();
		}

		private EnumUserIdentity(int value) {
			this.value = value;
		}

		public int value() {
			return this.value;
		}

		/**
		 * A null argument returns null without scanning. Otherwise the Integer is unboxed for ==,
		 * so matching is numeric: getEnum(2) gives 医生用户, and getEnum(7) gives null.
		 */
		public static EnumUserIdentity getEnum(Integer value) {
			EnumUserIdentity result = null;
			if (value != null) {
				for (EnumUserIdentity element : EnumUserIdentity.values()) {
					if (element.value() == value) {
						result = element;
						break;
					}
				}
			}

			return result;
		}
	}

	public static enum EnumNotificationStyle {
		normal(1), middle(2), middleWithIcon(3);

		private int value = 0;

		private EnumNotificationStyle(int value) {
			this.value = value;
		}

		public int value() {
			return this.value;
		}
	}

	public static enum EnumThreadState {
		error(0), sleep(1), getRemoteData(2), checkRemoteData(3), clickAction(4);

		private int value = 0;

		private EnumThreadState(int value) {
			this.value = value;
		}

		public int value() {
			return this.value;
		}
	}

	public static enum EnumQuestionState {
		newQuestion(1), addAnswer(3), hasAnswer(4), closing(5);

		private int value = 0;

		private EnumQuestionState(int value) {
			this.value = value;
		}

		public int value() {
			return this.value;
		}
	}
	
	public static enum EnumDbZipInstallState {
		未开始,已开始,已完成
	}

	public static enum EnumProfessionalTitle {
		none, 主任医师, 副主任医师, 主治医师, 住院医师, 研究员, 副研究员, 助理研究员, 主任护师, 副主任护师, 主任药师, 副主任药师, 医师, 主管营养师, 营养师
	}

	public static enum EnumDownState {
		正在下载,正在安装,暂停下载,下载完成,下载失败,安装成功,安装失败,正在解压,解压完成,开始导入数据,正在导入数据,正在导入医院数据,正在导入科室数据,正在导入医生数据,正在导入文章数据,正在导入疾病数据,正在导入出诊数据,导入完成
	}

	public static enum EnumMutualDialogueType {
		none, 文本, 语音, 图片, 视频, 其他
	}
}
