/*
 * Fetches a daily horoscope reading for one zodiac sign from a web page and appends it to the
 * alarm's text. The caller fills zodiacSign, siteIndex and res, then calls execute. execute calls
 * fetchHoroscope, which matches the sign against the zodiac_seed string array to pick a page
 * address, fetches it with HttpLibrary, and hands the HTML to the one parse method written for
 * that page's markup. Each parser finds a marker string, cuts forward past a few tags and trims at
 * a closing tag. Html.fromHtml then strips leftover markup, and every failure is caught inside
 * fetchHoroscope so execute always gets a string back.
 */
package zalvolin.android.zalarm.horoscope;

import android.content.res.Resources;
import android.net.ParseException;
import android.text.Html;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.UnknownHostException;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.R;
import zalvolin.android.zalarm.log.AppUtils;
import zalvolin.android.zalarm.model.AlarmChanges;
import zalvolin.android.zalarm.model.ToggleState;
import zalvolin.android.zalarm.utils.HttpLibrary;

/**
 * An alarm step that produces text rather than toggling anything; its result is written into the
 * AlarmChanges passed to execute.
 */
public class HoroscopeTask extends BaseStep {
	
	/**
	 * Must equal one entry of the zodiac_seed array for a page to be fetched. For siteIndex 0 the
	 * match ignores case; for 1 to 5 it must be exact.
	 */
	public String zodiacSign = "";
	/**
	 * Selects which of six pages and parsers are used, from 0 to 5; any other value fetches
	 * nothing and yields an empty reading.
	 */
	public int siteIndex = 0;
	/**
	 * Must be set before execute runs. If it is null, getStringArray throws, the catch-all in
	 * fetchHoroscope handles it, and the reading comes back empty.
	 */
	public Resources res = null;
	
	/**
	 * Stores the caller's type in the stepType field inherited from BaseStep; the other fields
	 * keep their defaults until the caller sets them.
	 */
	public HoroscopeTask(int type){
		stepType=type;
	}
	
	/**
	 * Returns the text between the "oroscopo di oggi" heading and the next div, still holding
	 * inline tags, or an empty string when the heading is absent.
	 */
	private String parseOroscopoOggi(String document){
		String temp="";
		String ris="";
		AppUtils.logDebug("WAD-Step","Entrato in finto server leng " + document.length());
		// The search runs on a lowercased copy so the heading matches in any letter case, but the
		// cut is taken from the original document so the returned text keeps its case.
		if (document.toLowerCase().indexOf("<h2>oroscopo di oggi") > 0) {
			temp = document.substring(document.toLowerCase().indexOf("<h2>oroscopo di oggi"));
			// Adding 1 to the "</h2>" index lands on "/h2>", and the next step skips past that
			// tag's ">". Example: "<h2>Oroscopo di oggi</h2><p>Testo<div" becomes
			// "/h2><p>Testo<div", then "<p>Testo<div".
			temp=temp.substring(temp.indexOf("</h2>")+1);
			temp=temp.substring(temp.indexOf(">")+1);
			// Continuing the example, cutting at "<div" gives "<p>Testo", and the caller's
			// Html.fromHtml turns it into "Testo". If no "<div" follows, indexOf returns -1,
			// substring throws, and fetchHoroscope's catch leaves the result empty.
			ris = temp.substring(0,temp.indexOf("<div"));
		}
		return ris;
	}
	
	/**
	 * Takes the element content right after the "block-horoscope-text" marker, up to the first
	 * closing tag.
	 */
	private String parseBlockHoroscope(String document){
		String temp="";
		String ris="";
		if (document.indexOf("block-horoscope-text")>0) {
			temp = document.substring(document.indexOf("block-horoscope-text"));
			// Skipping to just past the first ">" steps over the rest of the opening tag that
			// holds the marker, so the text starts at the element content.
			temp=temp.substring(temp.indexOf(">")+1);
			// Cutting at "</" stops at the first closing tag of any kind. Example: "...text\">Good
			// day&rsquo;s luck</p>" yields "Good day's luck".
			ris = temp.substring(0,temp.indexOf("</")).replace("&rsquo;", "'");
		}
		return ris;
	}
	
	/**
	 * Reads the first paragraph of the article that follows the "content-previsao" marker and
	 * drops any italic lead-in before the reading.
	 */
	private String parseContentPrevisione(String document){
		String temp="";
		String ris="";
		if (document.indexOf("content-previsao")>0) {
			AppUtils.logDebug("WAD-Step","Entrato in finto server e trovato oroscopo per pt");
			temp = document.substring(document.indexOf("content-previsao"));
			// The article is located after the marker so that an earlier "<p>" elsewhere in the
			// page is not picked up. A missing "<article>" makes substring throw, which
			// fetchHoroscope catches.
			temp=temp.substring(temp.indexOf("<article>"));
			// Adding 3 skips the three characters of "<p>" itself.
			temp=temp.substring(temp.indexOf("<p>")+3);
			ris = temp.substring(0,temp.indexOf("</p>"));
			// Drops everything up to and including "</i>", whose length is 4. Example:
			// "<i>Hoje</i> Bom dia" becomes " Bom dia". Only the first italic span is removed, and
			// the text before it is lost too.
			if (ris.indexOf("<i>")>=0) ris = ris.substring(ris.indexOf("</i>")+4);
			ris=ris.replace("&rsquo;", "'");
		}
		return ris;
	}
	
	/**
	 * Returns the raw content of the element whose id attribute is "textline", up to its first
	 * "</div>".
	 */
	private String parseTextLine(String document){
		String temp="";
		String ris="";
		if (document.indexOf("id=\"textline\"")>0) {
			temp = document.substring(document.indexOf("id=\"textline\""));
			temp=temp.substring(temp.indexOf(">")+1);
			// The content ends at the first "</div>", so a div nested inside the element would cut
			// the reading short.
			ris = temp.substring(0,temp.indexOf("</div>"));
			AppUtils.logDebug("WAD-Step","ZODIACO CON " + ris);
		}
		return ris;
	}
	
	/**
	 * Same cut-and-trim steps as parseOroscopoOggi, but anchored on the
	 * "monthlyHoroscopeMailAdBox" class. It takes what follows the first "</h2>" after that
	 * marker, up to the next "<div".
	 */
	private String parseMonthlyAdBox(String document){
		String temp="";
		String ris="";
		if (document.indexOf("class=\"monthlyHoroscopeMailAdBox\"")>0) {
			temp = document.substring(document.indexOf("class=\"monthlyHoroscopeMailAdBox\""));
			// As in parseOroscopoOggi, +1 lands on "/h2>" and the next line skips to just after
			// that tag's ">".
			temp=temp.substring(temp.indexOf("</h2>")+1);
			temp=temp.substring(temp.indexOf(">")+1);
			ris = temp.substring(0,temp.indexOf("<div"));
			AppUtils.logDebug("WAD-Step","ZODIACO CON " + ris);
		}
		return ris;
	}
	
	/**
	 * Returns the paragraph that follows the "En résumé" heading.
	 */
	private String parseEnResume(String document){
		String temp="";
		String ris="";
		//<h2>En résumé</h2>
		if (document.indexOf("<h2>En résumé</h2>")>0) {
			// The cut starts at the heading text, after the "<h2>" that the check above included,
			// so the first ">" skipped next is the one ending "</h2>".
			temp = document.substring(document.indexOf("En résumé</h2>"));
			temp=temp.substring(temp.indexOf(">")+1);
			// The second skip passes the paragraph's opening tag. Example: "En
			// résumé</h2><p>Texte</p>" gives "<p>Texte</p>", then "Texte</p>", and the final cut
			// gives "Texte".
			temp=temp.substring(temp.indexOf(">")+1);
			ris = temp.substring(0,temp.indexOf("</p>"));
			AppUtils.logDebug("WAD-Step","ZODIACO CON " + ris);
		}
		return ris;
	}
	
	/**
	 * Returns the plain-text reading for zodiacSign from the page chosen by siteIndex. It returns
	 * an empty string when no branch fetches anything, when the marker is missing, or when an
	 * exception occurs before a result is assigned.
	 */
	private String fetchHoroscope(){
		String htmlPage="";
		String document="";
		String parsed="";
		String zodiac="";
		
		try {
			
			// Unlike the other branches, this one turns the matched array index into a fixed
			// lowercase slug that is placed in the address. If no entry matches, zodiacSign itself
			// is used as the slug.
			if (siteIndex==0){
				//it
				zodiac=zodiacSign;
				String[] zodiacItalian = res.getStringArray(R.array.zodiac_seed);
				for (int i=0;i<zodiacItalian.length ;i++ ) {
					// The slugs below follow array order, so entry 0 must be the first sign and
					// entry 11 the last. Reordering zodiac_seed would request the wrong page.
					if (zodiacSign.toLowerCase().equals(zodiacItalian[i].toLowerCase())) {
						switch (i) {
							case 0:
								zodiac="ariete";
								break;
							case 1:
								zodiac="toro";
								break;
							case 2:
								zodiac="gemelli";
								break;
							case 3:
								zodiac="cancro";
								break;
							case 4:
								zodiac="leone";
								break;
							case 5:
								zodiac="vergine";
								break;
							case 6:
								zodiac="bilancia";
								break;
							case 7:
								zodiac="scorpione";
								break;
							case 8:
								zodiac="sagittario";
								break;
							case 9:
								zodiac="capricorno";
								break;
							case 10:
								zodiac="acquario";
								break;
							case 11:
								zodiac="pesci";
								break;
							default:
								break;
						}
						// Leaves the loop at the first match, so a duplicate entry later in the
						// array can never override the slug.
						break;
					}
				}
				// The second argument to fetchPageWithAgent is true for every page fetched in this
				// method.
				document = HttpLibrary.fetchPageWithAgent("http://www.oroscopo.it/oroscopo-del-giorno/"+zodiac.toLowerCase()+".html",true);
				htmlPage = "DOC TROVATO http://www.oroscopo.it/oroscopo-del-giorno/"+zodiac.toLowerCase()+".html  " + document; 
				AppUtils.logDebug("WAD-Step",htmlPage);
				// This branch is the only one that checks for null before parsing. In the others,
				// a null document would make the parser throw, and the last catch block would
				// handle it.
				if (document!=null){
					parsed=parseOroscopoOggi(document);
					parsed=Html.fromHtml(parsed).toString();
				}
			} else if (siteIndex==1) {
				//us
				String[] zodiacEnglish = res.getStringArray(R.array.zodiac_seed);
				// Exact, case-sensitive match against the same zodiac_seed array; the first
				// matching index picks one of twelve page addresses. If no entry matches, document
				// and parsed stay empty.
				if (zodiacSign.equals(zodiacEnglish[0])) {
					//aries
					document = HttpLibrary.fetchPageWithAgent("http://my.horoscope.com/astrology/free-daily-horoscope-aries.html",true);
					parsed=parseBlockHoroscope(document);
				} else if (zodiacSign.equals(zodiacEnglish[1])) {
					//taurus
					document = HttpLibrary.fetchPageWithAgent("http://my.horoscope.com/astrology/free-daily-horoscope-taurus.html",true);
					parsed=parseBlockHoroscope(document);
				} else if (zodiacSign.equals(zodiacEnglish[2])) {
					//gemini
					document = HttpLibrary.fetchPageWithAgent("http://my.horoscope.com/astrology/free-daily-horoscope-gemini.html",true);
					parsed=parseBlockHoroscope(document);
				} else if (zodiacSign.equals(zodiacEnglish[3])) {
					//cancer
					document = HttpLibrary.fetchPageWithAgent("http://my.horoscope.com/astrology/free-daily-horoscope-cancer.html",true);
					parsed=parseBlockHoroscope(document);
				} else if (zodiacSign.equals(zodiacEnglish[4])) {
					//leo 
					document = HttpLibrary.fetchPageWithAgent("http://my.horoscope.com/astrology/free-daily-horoscope-leo.html",true);
					parsed=parseBlockHoroscope(document);
				} else if (zodiacSign.equals(zodiacEnglish[5])) {
					//virgo
					document = HttpLibrary.fetchPageWithAgent("http://my.horoscope.com/astrology/free-daily-horoscope-virgo.html",true);
					parsed=parseBlockHoroscope(document);
				} else if (zodiacSign.equals(zodiacEnglish[6])) {
					//libra
					document = HttpLibrary.fetchPageWithAgent("http://my.horoscope.com/astrology/free-daily-horoscope-libra.html",true);
					parsed=parseBlockHoroscope(document);
				} else if (zodiacSign.equals(zodiacEnglish[7])) {
					//scorpio
					document = HttpLibrary.fetchPageWithAgent("http://my.horoscope.com/astrology/free-daily-horoscope-scorpio.html",true);
					parsed=parseBlockHoroscope(document);
				} else if (zodiacSign.equals(zodiacEnglish[8])) {
					//sagittarius
					document = HttpLibrary.fetchPageWithAgent("http://my.horoscope.com/astrology/free-daily-horoscope-sagittarius.html",true);
					parsed=parseBlockHoroscope(document);
				} else if (zodiacSign.equals(zodiacEnglish[9])) {
					//capricorn
					document = HttpLibrary.fetchPageWithAgent("http://my.horoscope.com/astrology/free-daily-horoscope-capricorn.html",true);
					parsed=parseBlockHoroscope(document);
				} else if (zodiacSign.equals(zodiacEnglish[10])) {
					//aquarius 
					document = HttpLibrary.fetchPageWithAgent("http://my.horoscope.com/astrology/free-daily-horoscope-aquarius.html",true);
					parsed=parseBlockHoroscope(document);
				} else if (zodiacSign.equals(zodiacEnglish[11])) {
					//pisces
					document = HttpLibrary.fetchPageWithAgent("http://my.horoscope.com/astrology/free-daily-horoscope-pisces.html",true);
					parsed=parseBlockHoroscope(document);
				}
			} else if (siteIndex==2) {
				//br
				String[] zodiacPortoguese = res.getStringArray(R.array.zodiac_seed);
				// Same index-to-page pattern as the branch above, with parseContentPrevisione for
				// this page's markup.
				if (zodiacSign.equals(zodiacPortoguese[0])) {
					//aries
					document = HttpLibrary.fetchPageWithAgent("http://horoscopovirtual.uol.com.br/horoscopo/aries",true);
					parsed=parseContentPrevisione(document);
				} else if (zodiacSign.equals(zodiacPortoguese[1])) {
					//taurus
					document = HttpLibrary.fetchPageWithAgent("http://horoscopovirtual.uol.com.br/horoscopo/touro",true);
					parsed=parseContentPrevisione(document);
				} else if (zodiacSign.equals(zodiacPortoguese[2])) {
					//gemini
					document = HttpLibrary.fetchPageWithAgent("http://horoscopovirtual.uol.com.br/horoscopo/gemeos",true);
					parsed=parseContentPrevisione(document);
				} else if (zodiacSign.equals(zodiacPortoguese[3])) {
					//cancer
					document = HttpLibrary.fetchPageWithAgent("http://horoscopovirtual.uol.com.br/horoscopo/cancer",true);
					parsed=parseContentPrevisione(document);
				} else if (zodiacSign.equals(zodiacPortoguese[4])) {
					//leo 
					document = HttpLibrary.fetchPageWithAgent("http://horoscopovirtual.uol.com.br/horoscopo/leao",true);
					parsed=parseContentPrevisione(document);
				} else if (zodiacSign.equals(zodiacPortoguese[5])) {
					//virgo
					document = HttpLibrary.fetchPageWithAgent("http://horoscopovirtual.uol.com.br/horoscopo/virgem",true);
					parsed=parseContentPrevisione(document);
				} else if (zodiacSign.equals(zodiacPortoguese[6])) {
					//libra
					document = HttpLibrary.fetchPageWithAgent("http://horoscopovirtual.uol.com.br/horoscopo/libra",true);
					parsed=parseContentPrevisione(document);
				} else if (zodiacSign.equals(zodiacPortoguese[7])) {
					//scorpio
					document = HttpLibrary.fetchPageWithAgent("http://horoscopovirtual.uol.com.br/horoscopo/escorpiao",true);
					parsed=parseContentPrevisione(document);
				} else if (zodiacSign.equals(zodiacPortoguese[8])) {
					//sagittarius
					document = HttpLibrary.fetchPageWithAgent("http://horoscopovirtual.uol.com.br/horoscopo/sagitario",true);
					parsed=parseContentPrevisione(document);
				} else if (zodiacSign.equals(zodiacPortoguese[9])) {
					//capricorn
					document = HttpLibrary.fetchPageWithAgent("http://horoscopovirtual.uol.com.br/horoscopo/capricornio",true);
					parsed=parseContentPrevisione(document);
				} else if (zodiacSign.equals(zodiacPortoguese[10])) {
					//aquarius 
					document = HttpLibrary.fetchPageWithAgent("http://horoscopovirtual.uol.com.br/horoscopo/aquario",true);
					parsed=parseContentPrevisione(document);
				} else if (zodiacSign.equals(zodiacPortoguese[11])) {
					//pisces
					document = HttpLibrary.fetchPageWithAgent("http://horoscopovirtual.uol.com.br/horoscopo/peixes",true);
					parsed=parseContentPrevisione(document);
				}
			} else if (siteIndex==3) {
				// Same index-to-page pattern, parsed with parseTextLine.
				String[] zodiacItalian = res.getStringArray(R.array.zodiac_seed);
				if (zodiacSign.equals(zodiacItalian[0])) {
					//aries
					document = HttpLibrary.fetchPageWithAgent("http://www.horoscopo.com/horoscopo-diario-gratis-aries.html",true);
					parsed=parseTextLine(document);
				} else if (zodiacSign.equals(zodiacItalian[1])) {
					//taurus
					document = HttpLibrary.fetchPageWithAgent("http://www.horoscopo.com/horoscopo-diario-gratis-tauro.html",true);
					parsed=parseTextLine(document);
				} else if (zodiacSign.equals(zodiacItalian[2])) {
					//gemini
					document = HttpLibrary.fetchPageWithAgent("http://www.horoscopo.com/horoscopo-diario-gratis-geminis.html",true);
					parsed=parseTextLine(document);
				} else if (zodiacSign.equals(zodiacItalian[3])) {
					//cancer
					document = HttpLibrary.fetchPageWithAgent("http://www.horoscopo.com/horoscopo-diario-gratis-cancer.html",true);
					parsed=parseTextLine(document);
				} else if (zodiacSign.equals(zodiacItalian[4])) {
					//leo 
					document = HttpLibrary.fetchPageWithAgent("http://www.horoscopo.com/horoscopo-diario-gratis-leo.html",true);
					parsed=parseTextLine(document);
				} else if (zodiacSign.equals(zodiacItalian[5])) {
					//virgo
					document = HttpLibrary.fetchPageWithAgent("http://www.horoscopo.com/horoscopo-diario-gratis-virgo.html",true);
					parsed=parseTextLine(document);
				} else if (zodiacSign.equals(zodiacItalian[6])) {
					//libra
					document = HttpLibrary.fetchPageWithAgent("http://www.horoscopo.com/horoscopo-diario-gratis-libra.html",true);
					parsed=parseTextLine(document);
				} else if (zodiacSign.equals(zodiacItalian[7])) {
					//scorpio
					document = HttpLibrary.fetchPageWithAgent("http://www.horoscopo.com/horoscopo-diario-gratis-escorpion.html",true);
					parsed=parseTextLine(document);
				} else if (zodiacSign.equals(zodiacItalian[8])) {
					//sagittarius
					document = HttpLibrary.fetchPageWithAgent("http://www.horoscopo.com/horoscopo-diario-gratis-sagitario.html",true);
					parsed=parseTextLine(document);
				} else if (zodiacSign.equals(zodiacItalian[9])) {
					//capricorn
					document = HttpLibrary.fetchPageWithAgent("http://www.horoscopo.com/horoscopo-diario-gratis-capricornio.html",true);
					parsed=parseTextLine(document);
				} else if (zodiacSign.equals(zodiacItalian[10])) {
					//aquarius 
					document = HttpLibrary.fetchPageWithAgent("http://www.horoscopo.com/horoscopo-diario-gratis-acuario.html",true);
					parsed=parseTextLine(document);
				} else if (zodiacSign.equals(zodiacItalian[11])) {
					//pisces
					document = HttpLibrary.fetchPageWithAgent("http://www.horoscopo.com/horoscopo-diario-gratis-piscis.html",true);
					parsed=parseTextLine(document);
				}
			} else if (siteIndex==4) {
				//fr
				String[] zodiacFrench = res.getStringArray(R.array.zodiac_seed);
				// Same index-to-page pattern, parsed with parseEnResume.
				if (zodiacSign.equals(zodiacFrench[0])) {
					//aries
					document = HttpLibrary.fetchPageWithAgent("http://astro.rtl.fr/horoscope-jour-gratuit/belier",true);
					parsed=parseEnResume(document);
				} else if (zodiacSign.equals(zodiacFrench[1])) {
					//taurus
					document = HttpLibrary.fetchPageWithAgent("http://astro.rtl.fr/horoscope-jour-gratuit/taureau",true);
					parsed=parseEnResume(document);
				} else if (zodiacSign.equals(zodiacFrench[2])) {
					//gemini
					document = HttpLibrary.fetchPageWithAgent("http://astro.rtl.fr/horoscope-jour-gratuit/gemeaux",true);
					parsed=parseEnResume(document);
				} else if (zodiacSign.equals(zodiacFrench[3])) {
					//cancer
					document = HttpLibrary.fetchPageWithAgent("http://astro.rtl.fr/horoscope-jour-gratuit/cancer",true);
					parsed=parseEnResume(document);
				} else if (zodiacSign.equals(zodiacFrench[4])) {
					//leo 
					document = HttpLibrary.fetchPageWithAgent("http://astro.rtl.fr/horoscope-jour-gratuit/lion",true);
					parsed=parseEnResume(document);
				} else if (zodiacSign.equals(zodiacFrench[5])) {
					//virgo
					document = HttpLibrary.fetchPageWithAgent("http://astro.rtl.fr/horoscope-jour-gratuit/vierge",true);
					parsed=parseEnResume(document);
				} else if (zodiacSign.equals(zodiacFrench[6])) {
					//libra
					document = HttpLibrary.fetchPageWithAgent("http://astro.rtl.fr/horoscope-jour-gratuit/balance",true);
					parsed=parseEnResume(document);
				} else if (zodiacSign.equals(zodiacFrench[7])) {
					//scorpio
					document = HttpLibrary.fetchPageWithAgent("http://astro.rtl.fr/horoscope-jour-gratuit/scorpion",true);
					parsed=parseEnResume(document);
				} else if (zodiacSign.equals(zodiacFrench[8])) {
					//sagittarius
					document = HttpLibrary.fetchPageWithAgent("http://astro.rtl.fr/horoscope-jour-gratuit/sagittaire",true);
					parsed=parseEnResume(document);
				} else if (zodiacSign.equals(zodiacFrench[9])) {
					//capricorn
					document = HttpLibrary.fetchPageWithAgent("http://astro.rtl.fr/horoscope-jour-gratuit/capricorne",true);
					parsed=parseEnResume(document);
				} else if (zodiacSign.equals(zodiacFrench[10])) {
					//aquarius 
					document = HttpLibrary.fetchPageWithAgent("http://astro.rtl.fr/horoscope-jour-gratuit/verseau",true);
					parsed=parseEnResume(document);
				} else if (zodiacSign.equals(zodiacFrench[11])) {
					//pisces
					document = HttpLibrary.fetchPageWithAgent("http://astro.rtl.fr/horoscope-jour-gratuit/poissons",true);
					parsed=parseEnResume(document);
				}
			} else if (siteIndex==5) {
				//germany
				String[] zodiacGerman = res.getStringArray(R.array.zodiac_seed);
				// Same index-to-page pattern, parsed with parseMonthlyAdBox.
				if (zodiacSign.equals(zodiacGerman[0])) {
					//aries
					document = HttpLibrary.fetchPageWithAgent("http://www.astroportal.com/tageshoroskope/widder",true);
					parsed=parseMonthlyAdBox(document);
				} else if (zodiacSign.equals(zodiacGerman[1])) {
					//taurus
					document = HttpLibrary.fetchPageWithAgent("http://www.astroportal.com/tageshoroskope/stier",true);
					parsed=parseMonthlyAdBox(document);
				} else if (zodiacSign.equals(zodiacGerman[2])) {
					//gemini
					document = HttpLibrary.fetchPageWithAgent("http://www.astroportal.com/tageshoroskope/zwilling",true);
					parsed=parseMonthlyAdBox(document);
				} else if (zodiacSign.equals(zodiacGerman[3])) {
					//cancer
					document = HttpLibrary.fetchPageWithAgent("http://www.astroportal.com/tageshoroskope/krebs",true);
					parsed=parseMonthlyAdBox(document);
				} else if (zodiacSign.equals(zodiacGerman[4])) {
					//leo 
					document = HttpLibrary.fetchPageWithAgent("http://www.astroportal.com/tageshoroskope/loewe",true);
					parsed=parseMonthlyAdBox(document);
				} else if (zodiacSign.equals(zodiacGerman[5])) {
					//virgo
					document = HttpLibrary.fetchPageWithAgent("http://www.astroportal.com/tageshoroskope/jungfrau",true);
					parsed=parseMonthlyAdBox(document);
				} else if (zodiacSign.equals(zodiacGerman[6])) {
					//libra
					document = HttpLibrary.fetchPageWithAgent("http://www.astroportal.com/tageshoroskope/waage",true);
					parsed=parseMonthlyAdBox(document);
				} else if (zodiacSign.equals(zodiacGerman[7])) {
					//scorpio
					document = HttpLibrary.fetchPageWithAgent("http://www.astroportal.com/tageshoroskope/skorpion",true);
					parsed=parseMonthlyAdBox(document);
				} else if (zodiacSign.equals(zodiacGerman[8])) {
					//sagittarius
					document = HttpLibrary.fetchPageWithAgent("http://www.astroportal.com/tageshoroskope/schuetze",true);
					parsed=parseMonthlyAdBox(document);
				} else if (zodiacSign.equals(zodiacGerman[9])) {
					//capricorn
					document = HttpLibrary.fetchPageWithAgent("http://www.astroportal.com/tageshoroskope/steinbock",true);
					parsed=parseMonthlyAdBox(document);
				} else if (zodiacSign.equals(zodiacGerman[10])) {
					//aquarius 
					document = HttpLibrary.fetchPageWithAgent("http://www.astroportal.com/tageshoroskope/wassermann",true);
					parsed=parseMonthlyAdBox(document);
				} else if (zodiacSign.equals(zodiacGerman[11])) {
					//pisces
					document = HttpLibrary.fetchPageWithAgent("http://www.astroportal.com/tageshoroskope/fische",true);
					parsed=parseMonthlyAdBox(document);
				}
			}
			// Strips the tags and decodes the entities left by the parsers for every branch. For
			// siteIndex 0 the text was already converted at the null check above, so this pass
			// runs over plain text.
			parsed = Html.fromHtml(parsed).toString();
		}
		catch (MalformedURLException e)
		{
			// MalformedURLException, SocketException and UnknownHostException all extend
			// IOException, so they must be caught before it or the code would not compile. The
			// first two are also sent to CrashReporter, while the IOException handlers only log.
			AppUtils.logError("WAD-Step","eccezzione",e);
			CrashReporter.logException(e);
		}
		catch (SocketException e)
		{
			AppUtils.logError("WAD-Step","eccezzione",e);
			CrashReporter.logException(e);
		}
		catch (UnknownHostException e)
		{
			AppUtils.logError("WAD-Step","eccezzione",e);
		}
		catch (ParseException e)
		{
			// android.net.ParseException is unchecked, so it has to come before the final
			// Exception handler. It is logged but not reported.
			AppUtils.logError("WAD-Step","eccezzione",e);
		}
		catch (IOException e)
		{
			AppUtils.logError("WAD-Step","eccezzione",e);
		}
		catch (Exception e)
		{
			// Catches everything else, including the index and null-pointer errors raised by the
			// substring cuts and the missing resources, and reports it as well as logging it.
			CrashReporter.logException(e);
			AppUtils.logError("WAD-Step","eccezzione",e);
		}
		// on failure, whatever text was extracted so far is returned
		return parsed;
	
	}
	
	/**
	 * Appends one segment to ac.text in the form "3:" + sign + ": " + reading + "||.||". Example:
	 * sign "Leo" with reading "Buona giornata" adds "3:Leo: Buona giornata||.||". An empty reading
	 * still adds the segment with nothing after ": ".
	 */
	@Override
	public ToggleState execute(AlarmChanges ac){			
		AppUtils.logDebug("WAD-Step","ma porca di quella zozza entro qui ?");
		// The level is 0 on every path, and enabled reflects only the interrupt check below.
		ToggleState returnState = new ToggleState();	
		// fetchHoroscope catches its own failures, so this handler only sees errors from building
		// the string or from writing to ac itself.
		try{
			//dobbiamo fare il fetch del testo
			ac.text = ac.text + "3:" + zodiacSign +": " + fetchHoroscope() + "||.||";							
			
		}catch(Exception e){
			AppUtils.logError("WAD-Step","eccezzione",e);
		}
		// Thread.interrupted() reads the current thread's interrupt flag and also clears it.
		// enabled is therefore true only if this thread was interrupted during the fetch, and a
		// later check by the caller will see the flag as cleared.
		returnState.enabled = Thread.interrupted();
		returnState.level=0;
		return returnState;
	}
     
}
