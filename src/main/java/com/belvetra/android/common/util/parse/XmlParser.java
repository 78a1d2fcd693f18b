/*
 * Reads a questionnaire XML file with an XmlPullParser in two independent passes. getProfile scans
 * to the first profile element and returns its attributes. getSubjects walks the whole document,
 * building subjects together with their content and answers. Each method opens its own stream on
 * the file and closes it in finally, and newParser gives each a fresh namespace-aware UTF-8
 * parser. The class holds only constants, so the calls can be made in any order.
 */
package com.belvetra.android.common.util.parse;

import com.belvetra.android.common.entity.AnswerEntity;
import com.belvetra.android.common.entity.ProfileEntity;
import com.belvetra.android.common.entity.SubjectEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 问卷XML文件解析。文件格式：
 * 
 * <pre>
 * &lt;questionnaire&gt;
 *     &lt;profile fileId="1" title="问卷标题" totalTime="30分钟" totalScore="100" /&gt;
 *     &lt;subject type="2"&gt;
 *         &lt;content&gt;题目内容&lt;/content&gt;
 *         &lt;answer correct="true"&gt;选项内容&lt;/answer&gt;
 *         &lt;answer correct="false"&gt;选项内容&lt;/answer&gt;
 *     &lt;/subject&gt;
 * &lt;/questionnaire&gt;
 * </pre>
 * 
 * 题型type：1判断，2单选，4多选；题号按subject在文件中的顺序从0开始；correct缺省为false。
 */
public class XmlParser {
	private static final String TAG_PROFILE = "profile";
	private static final String TAG_SUBJECT = "subject";
	private static final String TAG_CONTENT = "content";
	private static final String TAG_ANSWER = "answer";

	/**
	 * 读取问卷概要（profile节点）
	 * 
	 * @return 没有profile节点时返回null
	 */
	public static ProfileEntity getProfile(File file) throws Exception {
		InputStream is = new FileInputStream(file);
		try {
			XmlPullParser parser = newParser(is);
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG && TAG_PROFILE.equals(parser.getName())) {
					ProfileEntity profile = new ProfileEntity();
					// A missing or non-numeric fileId or totalScore makes Integer.parseInt throw
					// NumberFormatException, which reaches the caller.
					profile.setFileId(Integer.parseInt(parser.getAttributeValue(null, "fileId")));
					profile.setTitle(parser.getAttributeValue(null, "title"));
					profile.setTotalTime(parser.getAttributeValue(null, "totalTime"));
					profile.setTotalScore(Integer.parseInt(parser.getAttributeValue(null, "totalScore")));
					// Returning here stops at the first profile element, so any later one is
					// ignored; the finally block still closes the stream.
					return profile;
				}
				eventType = parser.next();
			}
			return null;
		} finally {
			is.close();
		}
	}

	/**
	 * 读取全部题目及其答案选项
	 */
	public static List<SubjectEntity> getSubjects(File file) throws Exception {
		List<SubjectEntity> subjects = new ArrayList<SubjectEntity>();
		InputStream is = new FileInputStream(file);
		try {
			XmlPullParser parser = newParser(is);
			SubjectEntity subject = null;
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if (TAG_SUBJECT.equals(name)) {
						subject = new SubjectEntity();
						// The index is the number of subjects already added, so the first subject
						// gets 0, the second 1, and so on.
						subject.setIndex(subjects.size());
						subject.setType(Integer.parseInt(parser.getAttributeValue(null, "type")));
						subjects.add(subject);
					} else if (TAG_CONTENT.equals(name) && subject != null) {
						subject.setContent(parser.nextText().trim());
					} else if (TAG_ANSWER.equals(name) && subject != null) {
						AnswerEntity answer = new AnswerEntity();
						// Boolean.parseBoolean gives false for null and for any value other than
						// "true" (ignoring case), so a missing correct attribute yields false.
						answer.setCorrect(Boolean.parseBoolean(parser.getAttributeValue(null, "correct")));
						// nextText reads the element's text and leaves the parser on its end tag,
						// so the following next() moves past this answer.
						answer.setContent(parser.nextText().trim());
						subject.getAnswers().add(answer);
					}
				} else if (eventType == XmlPullParser.END_TAG && TAG_SUBJECT.equals(parser.getName())) {
					subject = null;
				}
				eventType = parser.next();
			}
		} finally {
			is.close();
		}
		return subjects;
	}

	private static XmlPullParser newParser(InputStream is) throws Exception {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(is, "UTF-8");
		return parser;
	}
}
