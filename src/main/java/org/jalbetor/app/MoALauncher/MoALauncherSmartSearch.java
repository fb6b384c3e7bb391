/*
 * Maps launcher application labels to alternative search names and back, so a search typed with an
 * alias can find the app it stands for. hasMultiAppName answers whether a label has aliases,
 * getCountMultiName returns those aliases as a new list, and multiNameToOriginName turns one alias
 * back into its label. The three methods each hold the same table in their own if-chain, so adding
 * or renaming an entry means editing all three in step. Matching is exact and case-sensitive, with
 * no trimming, and the only state the methods share is the static alias-list field.
 */
package org.jalbetor.app.MoALauncher;

import java.util.ArrayList;

public class MoALauncherSmartSearch {
	/**
	 * SmartSearch
	 */
	private static MoALauncherSmartSearch instance;

	/**
	 * Protected rather than private, so code in this package or in a subclass can still create
	 * instances besides the one getInstance hands out.
	 */
	protected MoALauncherSmartSearch() {

	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call; the
	 * null check and the creation run without any locking.
	 */
	public static MoALauncherSmartSearch getInstance() {
		if (instance == null) {
			instance = new MoALauncherSmartSearch();
		}

		return instance;
	}

	/**
	 * Holds the list most recently returned by getCountMultiName. Each call replaces it with a new
	 * list, so lists handed out earlier are not changed by later calls. A caller that edits the
	 * returned list is editing this field until the next call.
	 */
	private static ArrayList<CharSequence> mApplicationsSubstitutionName;

	/**
	 * Returns true for exactly the labels that getCountMultiName has a branch for, since both
	 * chains hold the same labels, so a true result means a non-empty alias list. The comparison
	 * is CharSequence.equals against String literals, so only a String argument can match; another
	 * CharSequence type such as StringBuilder compares by identity and gives false. A null
	 * argument throws NullPointerException.
	 */
	public boolean hasMultiAppName(CharSequence ApplicationName) {
		if (ApplicationName.equals("카카오톡") || ApplicationName.equals("메시지") || ApplicationName.equals("S플래너")
				|| ApplicationName.equals("Play 스토어") || ApplicationName.equals("Chrome")
				|| ApplicationName.equals("연락처") || ApplicationName.equals("Samsung Apps")
				|| ApplicationName.equals("DMB") || ApplicationName.equals("ChatON") || ApplicationName.equals("S노트")
				|| ApplicationName.equals("Gmail") || ApplicationName.equals("YouTube")
				|| ApplicationName.equals("T map") || ApplicationName.equals("Dropbox")
				|| ApplicationName.equals("Samsung Hub") || ApplicationName.equals("S보이스")
				|| ApplicationName.equals("AllShare Play") || ApplicationName.equals("CGV")
				|| ApplicationName.equals("ASTRO") || ApplicationName.equals("Facebook")
				|| ApplicationName.equals("Twitter") || ApplicationName.equals("MelOn")
				|| ApplicationName.equals("Daum") || ApplicationName.equals("My Single")
				|| ApplicationName.equals("Naver") || ApplicationName.equals("환경설정")
				|| ApplicationName.equals("갤러리") || ApplicationName.equals("롯데시네마")
				|| ApplicationName.equals("메가박스")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Builds a new list of the aliases for one label, sized to the alias count, stores it in the
	 * static field and returns it. For example, "메시지" gives ["문자", "MMS"] and "환경설정" gives ["설정",
	 * "세팅"]. The same String-only, case-sensitive matching as in hasMultiAppName applies.
	 */
	public ArrayList<CharSequence> getCountMultiName(CharSequence ApplicationName) {
		if (ApplicationName.equals("카카오톡")) {
			mApplicationsSubstitutionName = new ArrayList<CharSequence>(1);
			mApplicationsSubstitutionName.clear();
			mApplicationsSubstitutionName.add("카톡");
		} else if (ApplicationName.equals("메시지")) {
			mApplicationsSubstitutionName = new ArrayList<CharSequence>(2);
			mApplicationsSubstitutionName.clear();
			mApplicationsSubstitutionName.add("문자");
			mApplicationsSubstitutionName.add("MMS");

		} else if (ApplicationName.equals("환경설정")) {
			mApplicationsSubstitutionName = new ArrayList<CharSequence>(2);
			mApplicationsSubstitutionName.clear();
			mApplicationsSubstitutionName.add("설정");
			mApplicationsSubstitutionName.add("세팅");
		} else if (ApplicationName.equals("S플래너")) {
			mApplicationsSubstitutionName = new ArrayList<CharSequence>(3);
			mApplicationsSubstitutionName.clear();
			mApplicationsSubstitutionName.add("달력");
			mApplicationsSubstitutionName.add("캘린더");
			mApplicationsSubstitutionName.add("일정");
		} else if (ApplicationName.equals("Play 스토어")) {
			mApplicationsSubstitutionName = new ArrayList<CharSequence>(2);
			mApplicationsSubstitutionName.clear();
			mApplicationsSubstitutionName.add("구글 스토어");
			mApplicationsSubstitutionName.add("플레이 스토어");
		} else if (ApplicationName.equals("갤러리")) {
			mApplicationsSubstitutionName = new ArrayList<CharSequence>(1);
			mApplicationsSubstitutionName.clear();
			mApplicationsSubstitutionName.add("사진");
		} else if (ApplicationName.equals("Chrome")) {
			mApplicationsSubstitutionName = new ArrayList<CharSequence>(1);
			mApplicationsSubstitutionName.clear();
			mApplicationsSubstitutionName.add("크롬");
		} else if (ApplicationName.equals("연락처")) {
			mApplicationsSubstitutionName = new ArrayList<CharSequence>(1);
			mApplicationsSubstitutionName.clear();
			mApplicationsSubstitutionName.add("주소록");
		} else if (ApplicationName.equals("Samsung Apps")) {
			mApplicationsSubstitutionName = new ArrayList<CharSequence>(1);
			mApplicationsSubstitutionName.clear();
			mApplicationsSubstitutionName.add("삼성앱스");
		} else if (ApplicationName.equals("DMB")) {
			mApplicationsSubstitutionName = new ArrayList<CharSequence>(1);
			mApplicationsSubstitutionName.clear();
			mApplicationsSubstitutionName.add("디엠비");
		} else if (ApplicationName.equals("ChatON")) {
			mApplicationsSubstitutionName = new ArrayList<CharSequence>(1);
			mApplicationsSubstitutionName.clear();
			mApplicationsSubstitutionName.add("챗온");
		} else if (ApplicationName.equals("S노트")) {
			mApplicationsSubstitutionName = new ArrayList<CharSequence>(3);
			mApplicationsSubstitutionName.clear();
			mApplicationsSubstitutionName.add("메모");
			mApplicationsSubstitutionName.add("노트");
			mApplicationsSubstitutionName.add("에스노트");
		} else if (ApplicationName.equals("Gmail")) {
			mApplicationsSubstitutionName = new ArrayList<CharSequence>(2);
			mApplicationsSubstitutionName.clear();
			mApplicationsSubstitutionName.add("지메일");
			mApplicationsSubstitutionName.add("쥐메일");
		} else if (ApplicationName.equals("YouTube")) {
			mApplicationsSubstitutionName = new ArrayList<CharSequence>(1);
			mApplicationsSubstitutionName.clear();
			mApplicationsSubstitutionName.add("유튜브");
		} else if (ApplicationName.equals("T map")) {
			mApplicationsSubstitutionName = new ArrayList<CharSequence>(1);
			mApplicationsSubstitutionName.clear();
			mApplicationsSubstitutionName.add("티맵");
		} else if (ApplicationName.equals("Dropbox")) {
			mApplicationsSubstitutionName = new ArrayList<CharSequence>(1);
			mApplicationsSubstitutionName.clear();
			mApplicationsSubstitutionName.add("드롭박스");
		} else if (ApplicationName.equals("Samsung Hub")) {
			mApplicationsSubstitutionName = new ArrayList<CharSequence>(1);
			mApplicationsSubstitutionName.clear();
			mApplicationsSubstitutionName.add("삼성허브");
		} else if (ApplicationName.equals("S보이스")) {
			mApplicationsSubstitutionName = new ArrayList<CharSequence>(1);
			mApplicationsSubstitutionName.clear();
			mApplicationsSubstitutionName.add("에스보이스");
		} else if (ApplicationName.equals("AllShare Play")) {
			mApplicationsSubstitutionName = new ArrayList<CharSequence>(1);
			mApplicationsSubstitutionName.clear();
			mApplicationsSubstitutionName.add("올셰어플레이");
		} else if (ApplicationName.equals("CGV")) {
			mApplicationsSubstitutionName = new ArrayList<CharSequence>(1);
			mApplicationsSubstitutionName.clear();
			mApplicationsSubstitutionName.add("시지브이");
		} else if (ApplicationName.equals("ASTRO")) {
			mApplicationsSubstitutionName = new ArrayList<CharSequence>(1);
			mApplicationsSubstitutionName.clear();
			mApplicationsSubstitutionName.add("아스트로");
		} else if (ApplicationName.equals("Facebook")) {
			mApplicationsSubstitutionName = new ArrayList<CharSequence>(1);
			mApplicationsSubstitutionName.clear();
			mApplicationsSubstitutionName.add("페이스북");
		} else if (ApplicationName.equals("Twitter")) {
			mApplicationsSubstitutionName = new ArrayList<CharSequence>(1);
			mApplicationsSubstitutionName.clear();
			mApplicationsSubstitutionName.add("트위터");
		} else if (ApplicationName.equals("MelOn")) {
			mApplicationsSubstitutionName = new ArrayList<CharSequence>(1);
			mApplicationsSubstitutionName.clear();
			mApplicationsSubstitutionName.add("멜론");
		} else if (ApplicationName.equals("롯데시네마")) {
			// This entry and the next one share the aliases "영화" and "극장", so one alias can belong
			// to more than one label. multiNameToOriginName has no branch for these two aliases
			// and returns an empty string for them.
			mApplicationsSubstitutionName = new ArrayList<CharSequence>(2);
			mApplicationsSubstitutionName.clear();
			mApplicationsSubstitutionName.add("영화");
			mApplicationsSubstitutionName.add("극장");
		} else if (ApplicationName.equals("메가박스")) {
			mApplicationsSubstitutionName = new ArrayList<CharSequence>(2);
			mApplicationsSubstitutionName.clear();
			mApplicationsSubstitutionName.add("영화");
			mApplicationsSubstitutionName.add("극장");
		} else if (ApplicationName.equals("Daum")) {
			mApplicationsSubstitutionName = new ArrayList<CharSequence>(1);
			mApplicationsSubstitutionName.clear();
			mApplicationsSubstitutionName.add("다음");
		} else if (ApplicationName.equals("My Single")) {
			mApplicationsSubstitutionName = new ArrayList<CharSequence>(1);
			mApplicationsSubstitutionName.clear();
			mApplicationsSubstitutionName.add("마이싱글");
		} else if (ApplicationName.equals("Naver")) {
			mApplicationsSubstitutionName = new ArrayList<CharSequence>(1);
			mApplicationsSubstitutionName.clear();
			mApplicationsSubstitutionName.add("네이버");
		} else {
			// An unmatched label gets an empty list rather than null, so callers can iterate over
			// the result without a null check.
			mApplicationsSubstitutionName = new ArrayList<CharSequence>(0);
		}

		return mApplicationsSubstitutionName;
	}

	/**
	 * Does the reverse lookup of getCountMultiName and returns the label an alias belongs to. For
	 * example, "MMS" or "문자" gives "메시지", and "세팅" gives "환경설정". The parameter is a String, so
	 * equals compares content; a null argument throws NullPointerException. Only aliases are
	 * recognised here, not the labels themselves.
	 */
	public String multiNameToOriginName(String ApplicationName) {
		String originName;

		if (ApplicationName.equals("카톡")) {
			originName = "카카오톡";
		} else if (ApplicationName.equals("문자") || ApplicationName.equals("MMS")) {
			originName = ("메시지");
		} else if (ApplicationName.equals("설정") || ApplicationName.equals("세팅")) {
			originName = ("환경설정");
		} else if (ApplicationName.equals("달력") || ApplicationName.equals("캘린더")
				|| ApplicationName.equals("일정")) {
			// Three aliases lead to one label here, the inverse of the three-element list that
			// getCountMultiName builds for it.
			originName = ("S플래너");
		} else if (ApplicationName.equals("구글 스토어") || ApplicationName.equals("플레이 스토어")) {
			originName = ("Play 스토어");
		} else if (ApplicationName.equals("사진")) {
			originName = ("갤러리");
		} else if (ApplicationName.equals("크롬")) {
			originName = ("Chrome");
		} else if (ApplicationName.equals("주소록")) {
			originName = ("연락처");
		} else if (ApplicationName.equals("삼성앱스")) {
			originName = ("Samsung Apps");
		} else if (ApplicationName.equals("디엠비")) {
			originName = ("DMB");
		} else if (ApplicationName.equals("챗온")) {
			originName = ("ChatON");
		} else if (ApplicationName.equals("메모") || ApplicationName.equals("노트")
				|| ApplicationName.equals("에스노트")) {
			originName = ("S노트");
		} else if (ApplicationName.equals("지메일") || ApplicationName.equals("쥐메일")) {
			originName = ("Gmail");
		} else if (ApplicationName.equals("유튜브")) {
			originName = ("YouTube");
		} else if (ApplicationName.equals("티맵")) {
			originName = ("T map");
		} else if (ApplicationName.equals("드롭박스")) {
			originName = ("Dropbox");
		} else if (ApplicationName.equals("삼성허브")) {
			originName = ("Samsung Hub");
		} else if (ApplicationName.equals("에스보이스")) {
			originName = ("S보이스");
		} else if (ApplicationName.equals("올셰어플레이")) {
			originName = ("AllShare Play");
		} else if (ApplicationName.equals("시지브이")) {
			originName = ("CGV");
		} else if (ApplicationName.equals("아스트로")) {
			originName = ("ASTRO");
		} else if (ApplicationName.equals("페이스북")) {
			originName = ("Facebook");
		} else if (ApplicationName.equals("트위터")) {
			originName = ("Twitter");
		} else if (ApplicationName.equals("멜론")) {
			originName = ("MelOn");
		} else if (ApplicationName.equals("다음")) {
			originName = ("Daum");
		} else if (ApplicationName.equals("마이싱글")) {
			originName = ("My Single");
		} else if (ApplicationName.equals("네이버")) {
			originName = ("Naver");
		} else {
			// An unknown alias, including a label passed in as itself, yields an empty string
			// instead of null, so callers can test isEmpty() before treating the result as a
			// label.
			originName = "";
		}

		return originName;
	}
}
