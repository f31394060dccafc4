/*
 * Holds one integer count per language code, each stored under a short key such as kan or hin. The
 * nested Column constants supply both the storage keys in the @Field annotations and the labels in
 * toString, so the two stay aligned. getLangCounts builds a sparse map by reflecting over the
 * class's own fields and reading each annotation's key. The languages it can report are therefore
 * exactly the declared fields, so adding a language needs a Column constant plus a matching
 * annotated int field.
 */
package com.vallevel.apps.aayu.model;

import java.util.HashMap;
import java.util.Map;

import org.springframework.data.mongodb.core.mapping.Field;

/**
 * Per-language counts, mapped by Spring-data-mongoDB
 * in <code>MongoDB</code>.
 * */
public class LanguageCount {
	/**
	 * Interface constants are implicitly public static final String literals, which is what allows
	 * them to be used as annotation values on the fields below.
	 */
	interface Column {
		String kan = "kan";
		String hin = "hin";
		String eng = "eng";
		String tam = "tam";
		String tel = "tel";
		String mal = "mal";
		String ori = "ori";
		String ben = "ben";
		String har = "har";
		String mar = "mar";
		String guj = "guj";
		String raj = "raj";
		String pun = "pun";
		String mai = "mai";
		String tul = "tul";
		String kon = "kon";
		String nep = "nep";
		String chi = "chi";
		String sin = "sin";
		String san = "san";
		String bho = "bho";
		String ass = "ass";
		String bod = "bod";
		String dog = "dog";
		String kas = "kas";
		String man = "man";
		String urd = "urd";
	}
	
	/**
	 * Primitive ints default to 0, so a language whose key is absent from the stored document
	 * reads as a zero count and is left out by getLangCounts.
	 */
	@Field(LanguageCount.Column.kan) public int kan;
	@Field(LanguageCount.Column.hin) public int hin;
	@Field(LanguageCount.Column.eng) public int eng;
	@Field(LanguageCount.Column.tam) public int tam;
	@Field(LanguageCount.Column.tel) public int tel;
	@Field(LanguageCount.Column.mal) public int mal;
	@Field(LanguageCount.Column.ori) public int ori;
	@Field(LanguageCount.Column.ben) public int ben;
	@Field(LanguageCount.Column.har) public int har;
	@Field(LanguageCount.Column.mar) public int mar;
	@Field(LanguageCount.Column.guj) public int guj;
	@Field(LanguageCount.Column.raj) public int raj;
	@Field(LanguageCount.Column.pun) public int pun;
	@Field(LanguageCount.Column.mai) public int mai;
	@Field(LanguageCount.Column.tul) public int tul;
	@Field(LanguageCount.Column.kon) public int kon;
	@Field(LanguageCount.Column.nep) public int nep;
	@Field(LanguageCount.Column.chi) public int chi;
	@Field(LanguageCount.Column.sin) public int sin;
	@Field(LanguageCount.Column.san) public int san;
	@Field(LanguageCount.Column.bho) public int bho;
	@Field(LanguageCount.Column.ass) public int ass;
	@Field(LanguageCount.Column.bod) public int bod;
	@Field(LanguageCount.Column.dog) public int dog;
	@Field(LanguageCount.Column.kas) public int kas;
	@Field(LanguageCount.Column.man) public int man;
	@Field(LanguageCount.Column.urd) public int urd;
	
	/**
	 * These are plain accessors; getLangCounts bypasses them and reads the public fields directly
	 * through reflection.
	 */
	public int getKan() {
		return kan;
	}
	public void setKan(int kan) {
		this.kan = kan;
	}
	public int getHin() {
		return hin;
	}
	public void setHin(int hin) {
		this.hin = hin;
	}
	public int getEng() {
		return eng;
	}
	public void setEng(int eng) {
		this.eng = eng;
	}
	public int getTam() {
		return tam;
	}
	public void setTam(int tam) {
		this.tam = tam;
	}
	public int getTel() {
		return tel;
	}
	public void setTel(int tel) {
		this.tel = tel;
	}
	public int getMal() {
		return mal;
	}
	public void setMal(int mal) {
		this.mal = mal;
	}
	public int getOri() {
		return ori;
	}
	public void setOri(int ori) {
		this.ori = ori;
	}
	public int getBen() {
		return ben;
	}
	public void setBen(int ben) {
		this.ben = ben;
	}
	public int getHar() {
		return har;
	}
	public void setHar(int har) {
		this.har = har;
	}
	public int getMar() {
		return mar;
	}
	public void setMar(int mar) {
		this.mar = mar;
	}
	public int getGuj() {
		return guj;
	}
	public void setGuj(int guj) {
		this.guj = guj;
	}
	public int getRaj() {
		return raj;
	}
	public void setRaj(int raj) {
		this.raj = raj;
	}
	public int getPun() {
		return pun;
	}
	public void setPun(int pun) {
		this.pun = pun;
	}
	public int getMai() {
		return mai;
	}
	public void setMai(int mai) {
		this.mai = mai;
	}
	public int getTul() {
		return tul;
	}
	public void setTul(int tul) {
		this.tul = tul;
	}
	public int getKon() {
		return kon;
	}
	public void setKon(int kon) {
		this.kon = kon;
	}
	public int getNep() {
		return nep;
	}
	public void setNep(int nep) {
		this.nep = nep;
	}
	public int getChi() {
		return chi;
	}
	public void setChi(int chi) {
		this.chi = chi;
	}
	public int getSin() {
		return sin;
	}
	public void setSin(int sin) {
		this.sin = sin;
	}
	public int getSan() {
		return san;
	}
	public void setSan(int san) {
		this.san = san;
	}
	public int getBho() {
		return bho;
	}
	public void setBho(int bho) {
		this.bho = bho;
	}
	public int getAss() {
		return ass;
	}
	public void setAss(int ass) {
		this.ass = ass;
	}
	public int getBod() {
		return bod;
	}
	public void setBod(int bod) {
		this.bod = bod;
	}
	public int getDog() {
		return dog;
	}
	public void setDog(int dog) {
		this.dog = dog;
	}
	public int getKas() {
		return kas;
	}
	public void setKas(int kas) {
		this.kas = kas;
	}
	public int getMan() {
		return man;
	}
	public void setMan(int man) {
		this.man = man;
	}
	public int getUrd() {
		return urd;
	}
	public void setUrd(int urd) {
		this.urd = urd;
	}
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Labels come from Column, and every language is printed in declaration order, zeros
		// included. Unlike getLangCounts, this list is written out by hand, so a new field must be
		// added here as well.
		builder
			.append("{ ")
			.append(Column.kan)	.append("="). append(kan).append(", ") 
			.append(Column.hin)	.append("="). append(hin).append(", ") 
			.append(Column.eng)	.append("="). append(eng).append(", ") 
			.append(Column.tam)	.append("="). append(tam).append(", ") 
			.append(Column.tel)	.append("="). append(tel).append(", ") 
			.append(Column.mal)	.append("="). append(mal).append(", ") 
			.append(Column.ori)	.append("="). append(ori).append(", ") 
			.append(Column.ben)	.append("="). append(ben).append(", ") 
			.append(Column.har)	.append("="). append(har).append(", ") 
			.append(Column.mar)	.append("="). append(mar).append(", ") 
			.append(Column.guj)	.append("="). append(guj).append(", ") 
			.append(Column.raj)	.append("="). append(raj).append(", ") 
			.append(Column.pun)	.append("="). append(pun).append(", ") 
			.append(Column.mai)	.append("="). append(mai).append(", ") 
			.append(Column.tul)	.append("="). append(tul).append(", ") 
			.append(Column.kon)	.append("="). append(kon).append(", ") 
			.append(Column.nep)	.append("="). append(nep).append(", ") 
			.append(Column.chi)	.append("="). append(chi).append(", ") 
			.append(Column.sin)	.append("="). append(sin).append(", ") 
			.append(Column.san)	.append("="). append(san).append(", ") 
			.append(Column.bho)	.append("="). append(bho).append(", ") 
			.append(Column.ass)	.append("="). append(ass).append(", ") 
			.append(Column.bod)	.append("="). append(bod).append(", ") 
			.append(Column.dog)	.append("="). append(dog).append(", ") 
			.append(Column.kas)	.append("="). append(kas).append(", ") 
			.append(Column.man)	.append("="). append(man).append(", ") 
			.append(Column.urd)	.append("="). append(urd).append(" }") 
		;
		
		return builder.toString();
	}
	
	/**
	 * This method returns a {@link Map} containing different languages and its search count
	 * @return map of language key to count, for counts above zero
	 */
	public Map<String, Integer> getLangCounts() {
		// HashMap keeps no key order, so callers that need a ranking must sort the entries
		// themselves.
		Map<String, Integer> langCounts = new HashMap<String, Integer>();
		
		// On a LanguageCount instance, getDeclaredFields returns only fields declared in this
		// class. It skips inherited fields and the nested Column constants, so the loop sees just
		// the language ints.
		java.lang.reflect.Field[] fields = getClass().getDeclaredFields();
		for (java.lang.reflect.Field field: fields) {
			int val;
			try {
				// getInt reads each public int field. A field of another type would throw
				// IllegalArgumentException and an inaccessible one IllegalAccessException; either
				// is printed, and the field is skipped.
				val = field.getInt(this);
				// Only positive counts enter the map. For kan=3, hin=0, eng=5 the result is
				// {kan=3, eng=5}, and an all-zero object gives an empty map.
				if(val > 0) {
					// The key is the @Field value, the same key used in the stored document, not
					// the Java field name.
					langCounts.put(field.getAnnotation(Field.class).value(), val);
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		
		return langCounts;
	}
}
