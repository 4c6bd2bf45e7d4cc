/*
 * Turns one tweet's text into a short place-and-condition summary, using three word tables built
 * once in the constructor: condition words mapped to one canonical form, lead words that open a
 * street phrase, and words to drop. process cleans the text and scans it word by word, collecting
 * up to six words after the first lead word until a condition word appears. If no street was
 * collected before the condition, it reads on past the condition, or falls back to the words
 * around it. The result joins place and condition with ':', '::' or ':::', depending on which
 * route found the place, and is empty when no condition word occurs.
 */
package edu.valdenix.cs;

import java.util.HashMap;
import java.util.Scanner;

public class GetStreetAndStatus {
	/**
	 * Words in this list are never added to a collected phrase, and they are left out of the words
	 * taken before or after the condition in the fallback branches; the constructor loads the list
	 * into hmKatadiBuang for constant-time lookups.
	 */
	private static String[] arrKatadiBuang={
		"sebaliknya","susu","paha", "segini", "mah", "lalu", "selokan",
		"dong","duper","more","http","gerak","padet","jajan",
		"ukur","lintas","bergerak","dua","satu","tiga","saat",
		"kapan","mn","teh","kak","pak","pa","polisi","seperti","biasa",
		"tersebut","diakibatkan", "sekarang", "panjang", "amat", "asli",
		"aslina","via", "angker", "seram", "ngeri", "serem", "jelek", "buruk",
		"butut","hari", "minggu", "bulan", "tahun","semoga","serius",
		"tidur", "nyenyak","harap", "mohon", "tolong",
		"sebaiknya", "please", "lain", "yong", "sangat", "pisan",
		"bagi", "bgt", "banget", "arus", "kendaraan", "mobil", "motor",
		"ke", "k", "meter", "pagi", "siang", "sore", "malam", "rame", "lalin", "lalulintas",
		"ini", "itu", "inih", "mungkin", "akan", "mau", "mesti", "pasti",
		"teu", "ga", "dan", "gk", "tidak", "tdk", "kalo", "kalau", 
		"sedikit", "sdkt", "sdkit", "agak", "lumayan", "rada", "cukup",
		"banyak", "banyk", "terpantau", "trpantau", "terlihat", "tampak",
		"pengunjung", "pngunjung", "orang", "pengendara", "sudah", "udah",
		"dah", "udh", "jam", "menit", "detik", "menyebabkan", "membuat", "mmbuat",
        "buat", "bikin", "terjadi", "jadi",
		"malah", "makanya", "nanti", "entar", "bentar", "ntar", 
		"menuju", "bray", "bro", "kakak", "gue", "gua", "loe", "kamu", "gw",
		"gituloh", "giculoh", "deh", "masih", "aja", "sama", "for",
		"pray", "infobdg", "rt", "sk", "jg", "juga", "yang", "yg", "ada", "untuk", "utk",
		"macet", "muacet", "pilih", "karena", "krn", "diperbaiki", "cont", "ko", "kok"};
	
	/**
	 * Maps spelling variants to the single condition form written after the separator in the
	 * output, e.g. maceeettt to macet.
	 */
	private  HashMap<String, String> hmKeyKondisi;	
	private HashMap<String,Void> hmKatadiBuang;
	/**
	 * Lead words that open a street phrase, mapped to the text written in their place; an empty
	 * value still starts collection and still counts toward the six words, but adds only a blank.
	 */
	private HashMap<String,String> hmKeyKtDepan;

	public GetStreetAndStatus(){
		hmKeyKondisi= new HashMap<String, String>();
		
		hmKeyKondisi.put("maceett","macet");
		hmKeyKondisi.put("maceeettt","macet");
		hmKeyKondisi.put("maceeeett","macet");
		hmKeyKondisi.put("macet","macet");
		hmKeyKondisi.put("macett","macet");
		hmKeyKondisi.put("macettt","macet");
		hmKeyKondisi.put("macetttt","macet");
		hmKeyKondisi.put("macettttt","macet");
		hmKeyKondisi.put("macetttttt","macet");
		hmKeyKondisi.put("macetttttt","macet");
		hmKeyKondisi.put("maceeeeet","macet");
		hmKeyKondisi.put("maceeet","macet");
		hmKeyKondisi.put("maceet","macet");
		hmKeyKondisi.put("maaaceeett","macet");
		hmKeyKondisi.put("maceeeet","macet");
		hmKeyKondisi.put("maaaceeet","macet");
		hmKeyKondisi.put("macetos","macet");
		hmKeyKondisi.put("muacet","macet");
		hmKeyKondisi.put("macetnya","macetnya");
		hmKeyKondisi.put("kemacetan","macet");
		hmKeyKondisi.put("macetooosss","macet");
		
		hmKeyKondisi.put("hindari","hindari");
		hmKeyKondisi.put("hindarin","hindari");
		hmKeyKondisi.put("ati2","hati-hati");
		hmKeyKondisi.put("hati-hati","hati-hati");
		hmKeyKondisi.put("hati2","hati-hati");
		hmKeyKondisi.put("berhati2","hati-hati"); 
		hmKeyKondisi.put("brhati2","hati-hati");
		hmKeyKondisi.put("berhati-hati","hati-hati");
		
		hmKeyKondisi.put("ramai","ramai");
                
		hmKeyKondisi.put("lancar","lancar"); 
		hmKeyKondisi.put("lancaar","lancar"); 
		hmKeyKondisi.put("lancarr","lancar");  
		                
		hmKeyKondisi.put("lengang","lengang");
		hmKeyKondisi.put("sepi","sepi");
		hmKeyKondisi.put("meraayaapp","merayap");                      
		hmKeyKondisi.put("merayap","merayap");                      
		hmKeyKondisi.put("terhambat","terhambat");                      
		hmKeyKondisi.put("terganggu","terganggu");
		hmKeyKondisi.put("ditutup","ditutup");
		hmKeyKondisi.put("dibelokan","dibelokkan");  
		hmKeyKondisi.put("tersendat","tersendat");
		hmKeyKondisi.put("tersendatt","tersendat");
		hmKeyKondisi.put("tersendattt","tersendat");
		hmKeyKondisi.put("trsndat","tersendat");
		hmKeyKondisi.put("stuck","stuck");
		hmKeyKondisi.put("ruwet","ruwet"); 
		hmKeyKondisi.put("lumpuh","lumpuh");	
		hmKeyKondisi.put("dipadati","padat");
		hmKeyKondisi.put("padet","padat");
		hmKeyKondisi.put("padat","padat");
		hmKeyKondisi.put("padatt","padat");
		hmKeyKondisi.put("padattt","padat");
		hmKeyKondisi.put("kepadatan","padat");
		hmKeyKondisi.put("antri","antri");       
		hmKeyKondisi.put("antrian","antri");
		hmKeyKondisi.put("antrean","antri");
		hmKeyKondisi.put("ngantri","antri");
		hmKeyKondisi.put("ngantriii","antri");
		hmKeyKondisi.put("nganntrrii","antri");
		
		hmKeyKondisi.put("berhenti","berhenti");     
		hmKeyKondisi.put("rusuh","rusuh");           
		hmKeyKondisi.put("kerusuhan","kerusuhan");   
		hmKeyKondisi.put("demonstrasi","demo");
		hmKeyKondisi.put("demo","demo");          
		hmKeyKondisi.put("razia","razia");           
		hmKeyKondisi.put("rusaknya","rusak");        
		hmKeyKondisi.put("rusak","rusak");           
		hmKeyKondisi.put("banjir","banjir");       
		hmKeyKondisi.put("banjirr","banjir");         	
		hmKeyKondisi.put("berkabut","berkabut");   
		hmKeyKondisi.put("tergenang","tergenang");   
		hmKeyKondisi.put("perbaikan","perbaikan");   
		hmKeyKondisi.put("pengaspalan","pengaspalan");   
		hmKeyKondisi.put("penuh","penuh");          
		hmKeyKondisi.put("penumpukan","penumpukan");   
		hmKeyKondisi.put("tumbang","tumbang");
		hmKeyKondisi.put("melintang","melintang");
		hmKeyKondisi.put("terbakar","terbakar"); 	
		hmKeyKondisi.put("kebakaran","kebakaran"); 	
		hmKeyKondisi.put("kecelakaan","kecelakaan");
		hmKeyKondisi.put("kcelakaan","kecelakaan");
		hmKeyKondisi.put("ditabrak","tabrakan");
		hmKeyKondisi.put("tabrakan","tabrakan");	
		hmKeyKondisi.put("nabrak","tabrak");
		hmKeyKondisi.put("terbalik","terbalik"); 
		hmKeyKondisi.put("kebalik","terbalik");
		hmKeyKondisi.put("terguling","terguling");
		hmKeyKondisi.put("semrawut","semrawut");             		  
		hmKeyKondisi.put("dialihkan","dialihkan");
		
		hmKatadiBuang=new HashMap<String, Void>();
		for(String katadiBuang:arrKatadiBuang){
			  hmKatadiBuang.put(katadiBuang,null);
		}
		hmKeyKtDepan=new HashMap<String, String>();
		hmKeyKtDepan.put("terusan","terusan");		
		hmKeyKtDepan.put("jalur", "jalur");
		hmKeyKtDepan.put("daerah","");
		hmKeyKtDepan.put("kawasan","");
		hmKeyKtDepan.put("ke","ke");
		hmKeyKtDepan.put("stadion", "stadion");
		hmKeyKtDepan.put("di","");
		hmKeyKtDepan.put("ditol","");
		hmKeyKtDepan.put("didaerah","");
		hmKeyKtDepan.put("didepan","depan");
		hmKeyKtDepan.put("depan","depan");
		hmKeyKtDepan.put("dpn","depan");	
		hmKeyKtDepan.put("dpan","depan");
		hmKeyKtDepan.put("dijalan","jl");
		hmKeyKtDepan.put("djln","jl");	
		hmKeyKtDepan.put("jalan","jl");
		hmKeyKtDepan.put("jl.","jl");    
		hmKeyKtDepan.put("jl","jl");
		hmKeyKtDepan.put("jln","jl");
		hmKeyKtDepan.put("sekitar","sekitar");      
		hmKeyKtDepan.put("keluar","keluar");      
		hmKeyKtDepan.put("ditutup","ditutup"); 
		hmKeyKtDepan.put("dari","dari");      
		hmKeyKtDepan.put("dr","dari");  
		hmKeyKtDepan.put("dr","dari");  
		hmKeyKtDepan.put("tol","tol");
		hmKeyKtDepan.put("tl","tol");
		hmKeyKtDepan.put("gt","gt");
		hmKeyKtDepan.put("arah","arah");
		hmKeyKtDepan.put("simpang","");
		hmKeyKtDepan.put("pertigaan","pertigaan");
		hmKeyKtDepan.put("per3an","pertigaan");
		hmKeyKtDepan.put("perempatan","perempatan");
		hmKeyKtDepan.put("per4an","perempatan");       
		hmKeyKtDepan.put("perapatan","perempatan");       
	}

	/**
	 * When a lead word comes before the condition, the result is street:condition. For example,
	 * 'Jl. Dago macet parah' is cleaned to 'jl  dago macet parah'; jl starts collection, dago is
	 * added, macet stops the scan, and the result is 'jl dago:macet'.
	 */
	public String process(String tweet) {
		boolean isQuestion=false;
		String s = tweet;
		String out = "";
		s = s.toLowerCase();
		// URLs are removed first, because the later punctuation filter would otherwise leave their
		// fragments behind as words.
		s=s.replaceAll("http://[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]"," ");
		// Mentions, hashtags and clock times such as 7:30 or 17.05 become the word mfmlk, which
		// later clears a phrase that is being collected.
		s=s.replaceAll("[@#][\\w|:_]*"," mfmlk ");
		s=s.replaceAll("\\b[0-9]{1,2}[:\\.][0-9]{1,2}\\b", " mfmlk ");
		// The question mark has to be noticed here, before the next replacement turns it into a
		// space.
		if(s.indexOf("?")>=0){
			isQuestion = true;
		}
		// Hyphens are kept so that forms like hati-hati still match the table.
		s=s.replaceAll("[^a-z0-9\\- ]"," ");
		// Only the text after the last ' rt ' is kept, so 'a rt b rt c' leaves 'c'.
		String[] separated=s.split(" rt ");
		if(separated.length >= 2){
			s=separated[separated.length-1];
		}

		Scanner sc = new Scanner(s);
		int countWord=0;
		String w="";
		String oldOldOldW="";
		String oldOldW="";
		String oldW="";
		Boolean startTw=false;
		Boolean isKetemuKondisi=false;
		String kataDepan="";
		StringBuilder sb=new StringBuilder();
		while (sc.hasNext()) {			
			/*
			 * Urutan di bawah ini penting, karena ada test hmKeyKtDepan.containsKey(oldW)
			 * yang mensyaratkan kalau oldW dan w adalah mata kata.
			 */
			oldOldOldW=oldOldW;
			oldOldW=oldW;
			oldW=w;
			w=sc.next();
			
			// Only the first lead word starts collection and is replaced by its mapped form; later
			// lead words are appended unchanged.
			if(!startTw){
				if(hmKeyKtDepan.containsKey(w)){
					startTw=true;
					kataDepan=w;
					w=hmKeyKtDepan.get(w);
					
					/*
					 * Tolong penghubung: tol arah, tol timur arah, prbaikan ke 2 timur arah
					 */					
					if(w.equals("arah")){
						// Collection has only just started, so the word before "arah" is added
						// here, "dua" too though it is a dropped word. The word before that is also
						// added when the earlier word is "dua" or "kedua".
						if(hmKatadiBuang.containsKey(oldW)==false || oldW.equals("dua")){
							if( (oldW.equals("dua")||oldW.equals("kedua"))  && hmKatadiBuang.containsKey(oldOldW)==false){
								sb.append(oldOldW+" ");
							}
							sb.append(oldW+" ");
						}

					}
				}
			}
			// A condition word that directly follows a lead word, as held in oldW, does not end
			// the scan. Otherwise the first condition word stops the loop and leaves the scanner
			// just after it.
			if (hmKeyKondisi.containsKey(w) && hmKeyKtDepan.containsKey(oldW)==false){
				w=hmKeyKondisi.get(w);
				isKetemuKondisi=true;
				break;
			}
			if(startTw){ 
				if(countWord < 6){
					// mfmlk throws away what was collected so far, but countWord keeps its value,
					// so fewer words fit afterwards.
					if (w.equals("mfmlk")) {
						sb.delete(0, sb.length());
						continue;
					}else if(hmKatadiBuang.containsKey(w)==false){
						sb.append(w);
						countWord++;
						// The sixth kept word is followed by '... ', and any later words are
						// ignored.
						if(countWord==6){
							sb.append("... ");
						}else{
							sb.append(" ");
						}
					}        				    
				}
			}

		}			

		// An empty phrase clears startTw, which sends the result to the condition-first branch.
		String sbString=sb.toString().trim();
		if(sbString.equals("")){
			startTw=false;
		}
		/*
		 * Kata jalur cepat (arah) tergantung konteks
		 */
		if(kataDepan.equals("jalur")){
			// After jalur, a phrase that contains cepat or lambat is not taken as a street.
			if(sbString.contains("cepat") || sbString.contains("lambat")){
				startTw=false;
			}
		}
		// If there is no condition word, neither branch sets out, and the method returns an empty
		// string.
		if( isKetemuKondisi && startTw){
			String jalan=sb.toString();
			out=jalan.trim()+":"+w; 
		}else{
			if(isKetemuKondisi && startTw==false){
				String kondisi=w;
				String w2="";
				String ent="";
				boolean isStop=false;
				String duaKataDepanKondisi="";
				int dd=0;
				boolean adaKata = false;
				// Scanning resumes at the word after the condition. Up to two following words,
				// minus dropped ones, gather in duaKataDepanKondisi; the first pass adds only a
				// space, because w2 is still empty at that point.
				while (sc.hasNext() && isStop==false) {
					String oldW2=w2;
					if(dd < 3){ 
						if(hmKatadiBuang.containsKey(w2)==false){
							duaKataDepanKondisi+=w2+" ";
						}
					}
					dd++;
					w2=sc.next();
					// A lead word here switches the result to place-after-condition form: its next
					// three non-dropped words are appended to ent, and isStop ends the outer loop.
					// For example, 'macet di pasteur' gives ent ' pasteur ' and the result
					// 'pasteur ... ::macet'.
					if(hmKeyKtDepan.containsKey(w2)){
						w2=hmKeyKtDepan.get(w2);
						/*
						 * Tolong penghubung: tol arah, tol timur arah, prbaikan ke 2 timur arah
						 */
						if(w2.equals("arah") && hmKatadiBuang.containsKey(oldW2)==false){
							ent+=oldW2+" "+w2+" ";
						}else{
							ent+=w2+" ";
						}
						startTw = true;
						int cc = 0;
						while (sc.hasNext() && cc < 3) {
							String w3=sc.next();
							if(hmKatadiBuang.containsKey(w3)==false){
								ent+=w3+" " ;  
								adaKata=true;
								cc++;
							}
							isStop = true;
						}
					}

				}
				// "kedua arah" tidak menunjuk satu jalan tertentu
				if (ent.trim().contains("kedua arah")){
					startTw=false;
				}

				// adaKata stays false when nothing usable followed the lead word, and the fallback
				// below is used instead.
				if(startTw && adaKata){
					out=ent+"... "+"::"+kondisi;
				}else{
					// For hindari and macetnya, the words after the condition form the place. For
					// other conditions, up to three words before it do, each left out if it is a
					// dropped word.
					if (kondisi.equals("hindarin")|| kondisi.equals("hindari")|| kondisi.equals("macetnya")){
						out= duaKataDepanKondisi.trim();
					}
					else{
						if(hmKatadiBuang.containsKey(oldOldOldW)==false){
							out+=oldOldOldW;
						}
						if(hmKatadiBuang.containsKey(oldOldW)==false){
							out+=" "+oldOldW;
						}
						if(hmKatadiBuang.containsKey(oldW)==false){
							out+=" "+oldW;
						}
					}
					// The separator is added only when some text was found. A tweet that is just
					// 'macet' builds only blanks here and returns an empty string.
					if((out.trim()).equals("")==false){
						out+=":::"+kondisi;
					}
				}

			}			
		}
		// The marker is added only to a non-empty result.
		if(isQuestion && (out.equals("")==false)){
			out+=" [?]";
		}
		// Any mfmlk left among the collected words is blanked out before the final trim.
		return out.replaceAll("mfmlk", " ").trim();
	}

}
