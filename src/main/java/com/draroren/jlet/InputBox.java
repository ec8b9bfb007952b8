/*
 * Runs a dialog-style Android screen that edits one text value passed in through the launching
 * Intent and returns it as an activity result. onCreate finds the views, InitInputBox copies the
 * extras (event type, initial text, allowed modes, password flag, maximum length) into fields and
 * installs the input filters, and then the title and byte counter are drawn. While the user types,
 * a character-class filter and an EUC-KR byte-length filter check each insertion, and a
 * TextWatcher refreshes the counter. The OK and Cancel handlers write EVENT_TYPE, plus the text on
 * OK, back into the same Bundle and Intent before finish().
 */
package com.draroren.jlet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.draroren.spec.Define;
import com.ixleto.serak.web.R;

import java.io.UnsupportedEncodingException;

public class InputBox extends Activity {
	
	//초기 Input 모드에 대한 CONST값 설정
	private static final int INPUT_MODE_KOREAN  = 0x00000001; /// 한글 입력
	/**
	 * Each mode sets its own bit (these are hex digits, not binary), so modes combine with | and
	 * are tested with &. The caller's usable_mode must use the same bits.
	 */
	private static final int INPUT_MODE_ENGLISH = 0x00000010; /// 영문 입력
	private static final int INPUT_MODE_NUMBER = 0x00000100;   /// 숫자 입력
	private static final int INPUT_MODE_SPECIAL = 0x00001000;  /// 특수 키 입력
	
	//입력 받기 위한 OBJECT 설정
	private int m_nInputMode  = 0;
	/**
	 * SetUpperCase and SetLowerCase keep these two flags mutually exclusive. When both are false,
	 * English letters of either case pass.
	 */
	private boolean m_bUpperCase = false;
	private boolean m_bLowerCase = false;
    private EditText m_oEditBox = null;
    private TextView m_oTitleView = null;
    private TextView m_oCountView = null;
    private Button   m_obtnOK  = null;
    private Button   m_obtnCancel = null;
    /**
     * The limit is counted in EUC-KR bytes by both the counter and the length filter. A value of 0
     * means no limit arrived, and onCreate then uses DEFAULT_MAX_LENGTH.
     */
    private int      m_nMaxLength = 0;
    private final int DEFAULT_MAX_LENGTH = 25;    //기본 Max 키 값
    /**
     * The launch Bundle and Intent are reused to carry the result, so any extras the caller sent
     * come back along with the result keys.
     */
    Bundle m_oExtra;
    Intent m_oIntent;
    private int m_eventType =0;
    private int m_usableMode =0;
    private boolean m_passwordMode;

    /** Called when the activity is first created. */
    
    //InputBox Event Override
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_passwordMode=false;

        setContentView(R.layout.main);
        //Edit/Title/Button 객체 연결
        m_oEditBox = (EditText)findViewById(R.id.myEditBox);
        m_oTitleView = (TextView)findViewById(R.id.myTitleView);
        m_oCountView = (TextView)findViewById(R.id.myCountView);
        m_obtnOK = (Button)findViewById(R.id.btnOK);
        m_obtnCancel = (Button)findViewById(R.id.btnCancel);
        
        //Input Mode 전달 받음
        //Intent Null 반환 시 처리
        m_oIntent = getIntent();
        if (m_oIntent == null)
        {
        	m_oIntent = new Intent();
        }
        m_oExtra = m_oIntent.getExtras();
        // With no extras, InitInputBox is skipped. The event type then stays 0 and no input
        // filters are installed.
        if (m_oExtra == null)
        {
        	m_oExtra = new Bundle();
        }
        else
        {
        	//EVENT_TYPE 값 intent로부터 설정
            InitInputBox();
        }
        //Listener 등록
        InitListener();
        //최대 길이 미설정 시 기본값 사용
        if(m_nMaxLength == 0)
        	m_nMaxLength = DEFAULT_MAX_LENGTH;
        // This runs after the default is applied, so the title and counter show 25 when no
        // max_length arrived. The byte filter reads m_nMaxLength each time it runs, so it enforces
        // 25 as well.
        InitTitleView(m_nMaxLength);
        UpdateCharCountView();
    }
    
    private void InitListener()
    {
        //Text 변경 리스너 등록
    	m_oEditBox.addTextChangedListener(new TextWatcher()
    	{
			@Override
			public void afterTextChanged(Editable s) {
				//do nothing	
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int after, int count) {
				//do nothing
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The count is redone on every change, including changes made through setText.
				UpdateCharCountView();
			}});
    	
        m_obtnOK.setText("\u786e\u8ba4");
    	m_obtnOK.setOnClickListener(new Button.OnClickListener()
    	{
			@Override
			public void onClick(View v) {
				
				// An EXECUTE_AUTOMATA event is reported back as CLOSE_AUTOMATA, but only on OK;
				// Cancel returns the event type unchanged.
				if(m_eventType==Define.kSMART_POST_EVT_EXECUTE_AUTOMATA){
					m_eventType=Define.kSMART_POST_EVT_CLOSE_AUTOMATA;
				}
				//USER OK 버튼 선택 시 현재 Content값을 반환할 수 있도록 설정
				String strData = GetText();
				// GetText replaces empty content with a single space, so this length is normally
				// at least 1. It is 0 only when the character filter rejects that space, for
				// example in a mode without INPUT_MODE_SPECIAL, and then the canceled branch runs.
				int nLength = strData.length();
				if(nLength > 0)
				{
					m_oExtra.putInt("EVENT_TYPE", m_eventType);
					m_oExtra.putString("data", strData);
					// This is a char count, not the byte count shown in the counter.
					m_oExtra.putInt("current_length", nLength);
					m_oIntent.putExtras(m_oExtra);
					setResult(RESULT_OK, m_oIntent);
				}
				else
				{
					m_oExtra.putInt("EVENT_TYPE", m_eventType);
					m_oIntent.putExtras(m_oExtra);
					setResult(RESULT_CANCELED, m_oIntent);
				}
				
				finish();
			}});

        m_obtnCancel.setText("\u53d6\u6d88");
    	m_obtnCancel.setOnClickListener(new Button.OnClickListener()
    	{
			@Override
			public void onClick(View v) {
				
				m_oExtra.putInt("EVENT_TYPE", m_eventType);				
				m_oIntent.putExtras(m_oExtra);
				setResult(RESULT_CANCELED, m_oIntent);
				finish();
			}});
    }
    
    /***
     * 입력 모드와 입력 제한 문자수(30자 이하 여부)에 따라 타이틀을 설정한다.
     * @param a_nMaxLength 입력 자수
     */
    private void InitTitleView(int a_nMaxLength)
    {
    	// Only an automata execute event gets a descriptive title. The other branches set an empty
    	// title and compare m_nInputMode for equality, so combined modes fall through to the last
    	// branch.
    	if (m_eventType==Define.kSMART_POST_EVT_EXECUTE_AUTOMATA)
    	{
    		String strTitle = "";
    		boolean bAdded = false;
            if (m_passwordMode)
            {
                strTitle += "Password(";
            }

    		//INPUT MODE에 따라 TITLE 설정
    		if((m_usableMode & INPUT_MODE_KOREAN) > 0)
    		{
    			// Mode names are appended in fixed bit order and joined by "/". For example,
    			// usable_mode KOREAN|SPECIAL with password mode gives "Password(Korean/Special)".
    			strTitle += "Korean";
    			bAdded = true;
    		}
    		if((m_usableMode & INPUT_MODE_ENGLISH) > 0)
    		{
    			if(bAdded)
    			{
    				strTitle += "/";
    			}
    			strTitle += "\u82f1\u8bed";
    			bAdded = true;
    		}
    		if((m_usableMode & INPUT_MODE_NUMBER) > 0)
    		{
    			if(bAdded)
    			{
    				strTitle += "/";
    			}
    			strTitle += "\u6570\u5b57";
    			bAdded = true;
    		}
    		if((m_usableMode & INPUT_MODE_SPECIAL) > 0)
    		{
    			if(bAdded)
    			{
    				strTitle += "/";
    			}
    			strTitle += "Special";
    		}
            if (m_passwordMode)
            {
                strTitle += ")";
            }
    		m_oTitleView.setText(strTitle);

    	}
    	else if (m_nInputMode == INPUT_MODE_SPECIAL)
    	{
    		m_oTitleView.setText("");
    	}
    	else if (m_nInputMode == INPUT_MODE_NUMBER)
    	{
    		m_oTitleView.setText("");
    	}
    	else
    	{
            if(a_nMaxLength <= 30)
                m_oTitleView.setText("");
            else
                m_oTitleView.setText("");
    	}
   		m_oTitleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    }
    
    //한글이 2Byte로 계산되도록 EUC-KR 바이트 수로 글자 수 표시
    private void UpdateCharCountView()
    {
    	try
    	{
	    	// Counts EUC-KR bytes, so each Hangul syllable counts as 2. For example, two syllables
	    	// plus one letter show "(5/25)" when the maximum is 25.
	    	byte[] szTemp = m_oEditBox.getText().toString().getBytes("EUC-KR");
	    	int nLength = szTemp.length;
	        String strTitle = String.format("(%d/%d)",nLength, m_nMaxLength);
	        m_oCountView.setText(strTitle);
			m_oCountView.setGravity(Gravity.RIGHT);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    
    
    //INPUT Box 초기화(전달받은 값 셋팅)
    public void InitInputBox()
    {
		// Bundle.getInt returns 0 for a missing key. A missing usable_mode therefore makes the
		// character filter reject every character.
		m_eventType = m_oExtra.getInt("EVENT_TYPE");
		String strData = m_oExtra.getString("data");
		// The initial text is set before this method installs any filter, so it is not checked
		// against the mode or the length.
		m_oEditBox.setText(strData);
		
    	int nUsableMode = m_oExtra.getInt("usable_mode");
		int nCurrentMode = m_oExtra.getInt("current_mode");
    	int nPasswordMode = m_oExtra.getInt("password_mode");
		int nMaxLength = m_oExtra.getInt("max_length");
		if (nPasswordMode > 0)
		{
            m_passwordMode=true;
            SetPassword(true);
		}

        if (nMaxLength > 0)
        {
        	// SetMaxLength installs a char-count LengthFilter. SetInputMode below replaces the
        	// whole filter array, so the byte filter is what finally limits input.
        	SetMaxLength(nMaxLength);
        }
		
		// Both case flags are fixed to false here, so English letters of either case are accepted.
		boolean bUpperCase = false;
		boolean bLowerCase = false;
		SetInputMode(nUsableMode);
		SetUpperCase(bUpperCase);
		SetLowerCase(bLowerCase);
		// current_mode only chooses the keyboard's starting mode through private IME options; it
		// does not restrict input.
		SetIMEMode(nCurrentMode);
		m_usableMode = nUsableMode;

   }
    
    public void SetIMEMode(int a_nIMEMode)
    {
    	// Values not listed leave the IME options unchanged.
    	switch(a_nIMEMode)
    	{
	    	case Define.IME_MODE_KOREAN:
	    		m_oEditBox.setPrivateImeOptions("defaultInputmode=hangul");
	    		break;
	    	case Define.IME_MODE_ENGLISH_UPPERCASE:
	    	case Define.IME_MODE_ENGLISH_LOWERCASE:
	    		m_oEditBox.setPrivateImeOptions("defaultInputmode=english");
	    		break;
	    	case Define.IME_MODE_NUMBER:
	    		m_oEditBox.setPrivateImeOptions("defaultInputmode=numeric");
	    		break;
    	}
    }
    
    public void SetUpperCase(boolean a_bUpperCase)
    {
    	//대소문자 처리 설정
    	m_bUpperCase = a_bUpperCase;
    	if(m_bUpperCase)
    	{
    		m_bLowerCase = false;
    	}
    }
    
    public void SetLowerCase(boolean a_bLowerCase)
    {
    	//대소문자 처리 설정
    	m_bLowerCase = a_bLowerCase;
    	if(m_bLowerCase)
    	{
    		m_bUpperCase = false;
    	}
    }
    
    public void SetMaxLength(int a_nInputLength)
    {
    	//Input 길이 제한
    	m_nMaxLength = a_nInputLength;
    	InputFilter filter = new InputFilter.LengthFilter(a_nInputLength); 
		// setFilters replaces the existing filters, including the mode filters if SetInputFilter
		// ran earlier.
		m_oEditBox.setFilters(new InputFilter[]{filter});  
    }
    
    public void SetMultiLine(boolean a_bMulti)
    {
        //Textarea 모드
    	if(a_bMulti)
    	{
    		// This and SetPassword each replace the whole input type, so only the later call takes
    		// effect. Passing false changes nothing.
    		m_oEditBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    	}
    }
    
    public void SetPassword(boolean a_bPassType)
    {
    	//Password 모드
    	if(a_bPassType)
    	{
    		m_oEditBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    	}
    }

    public void SetText(String a_sContent)
    {
    	//Input Text 설정
    	StringBuffer strBuffer = new StringBuffer(a_sContent);
    	CharSequence oChar = strBuffer.subSequence(0, strBuffer.length());
    	m_oEditBox.setText(oChar);
    }
    
    public String GetText()
    {
    	//InputBox 내용 추출
    	if (m_oEditBox.getText().toString().equals(""))
    	{
    		// Setting the space passes through the installed filters, so it may be rejected, and
    		// then the returned text stays empty.
    		SetText(" ");
    	}
    	
    	CharSequence oChar = m_oEditBox.getText();
    	return oChar.toString();
    }
    
    public int GetLength()
    {
    	String oText = GetText();
    	// Counts chars, so a Hangul syllable adds 1 here but 2 to the byte counter.
    	return oText.length();
    }

    public void SetInputMode(int a_nMode)
    {
    	//입력 모드 설정
    	m_nInputMode = a_nMode;
    	
    	// The filters read m_nInputMode, the case flags and m_nMaxLength at filter time, so later
    	// changes to those fields apply without rebuilding the filters.
    	SetInputFilter();
    }
    
    private void SetInputFilter()
    {
        //입력 문자 종류 및 길이 필터 설정
    	InputFilter oCharTypeFilter = new InputFilter()
    	{
			@Override
			public CharSequence filter(CharSequence a_oSource, int a_nStartOffset, int a_nEndOffset, Spanned dest, int dstart, int dend) {
				// Returning null accepts the source unchanged, and returning "" drops the whole
				// insertion. One disallowed character in a paste therefore discards all of it.
				String strRet = null;
				//중복 모드 처리(한영/한영/특수 등)
				for(int i = a_nStartOffset; i<a_nEndOffset; i++)
				{
					if(!IsConfigMode(a_oSource.charAt(i)))
					{
						return "";
					}
				}
				return strRet;
			}
    	};
    	
    	InputFilter oLengthFilter = new InputFilter()
    	{

			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
			{
			
				if(m_nMaxLength > 0)
		        {
		        	try
		        	{
			        	// The text as it would be after this insertion is measured, so an insertion
			        	// (a paste too) that would pass m_nMaxLength bytes is rejected whole.
			        	byte[] szTemp = (dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
			        			+ dest.subSequence(dend, dest.length())).getBytes("EUC-KR");
				    	int nLength = szTemp.length;
		        		// For example, with a limit of 25 and 24 bytes already present, a Hangul
		        		// syllable makes 26 bytes and is refused, while an ASCII letter makes 25
		        		// and is kept.
		        		if(nLength > m_nMaxLength)
		        		{
		        			return "";
		        		}
		        	} catch(UnsupportedEncodingException e)
		        	{
		        		// If EUC-KR is unsupported, the insertion is accepted without a length
		        		// check.
		        		e.printStackTrace();
		        	}
		        }
				return null;
			}};
			m_oEditBox.setFilters(new InputFilter[]{oCharTypeFilter, oLengthFilter});  
    }
    
    private boolean IsConfigMode(char a_cTarget)
    {
    	//설정 모드 검증
    	boolean bChecked = false;
    	if((m_nInputMode & INPUT_MODE_ENGLISH) > 0)
    	{
    		// isLetter combined with the 'z' bound admits only ASCII A–Z and a–z.
    		bChecked = (Character.isLetter(a_cTarget) && a_cTarget <= 'z');
	   		if(bChecked)
			{
				// A letter that fails the case check returns false at once, so it cannot qualify
				// under the Korean or special modes either.
				if(m_bUpperCase)
				{
					bChecked = Character.isUpperCase(a_cTarget);
					if(!bChecked)
					{
						return false;
					}
				}
				else if(m_bLowerCase)
				{
					bChecked = Character.isLowerCase(a_cTarget);
					if(!bChecked)
					{
						return false;
					}
				}
			}
    		if(bChecked)
    		{
    			return true;
    		}
    	}
    	if((m_nInputMode & INPUT_MODE_KOREAN) > 0)
    	{
    		int nTarget = (int)a_cTarget;
    		// Accepts Hangul compatibility jamo 0x3131–0x3163, precomposed syllables
    		// 0xAC00–0xD7A3, and the two single code points listed.
    		bChecked = (nTarget >= 0x3131 && nTarget <= 0x3163) || (nTarget >= 0xAC00 && nTarget <= 0xD7a3) || nTarget == 0x119E || nTarget == 0x11A2;
    		if(bChecked)
    		{
    			return true;
    		}
    	}
    	// isDigit accepts any Unicode decimal digit, not only ASCII 0–9. If this test fails, the
    	// special check below still runs.
    	if((m_nInputMode & INPUT_MODE_NUMBER) > 0 && Character.isDigit(a_cTarget))
    	{
    		return true;
    	}
    	else if((m_nInputMode & INPUT_MODE_SPECIAL) > 0)
    	{
    		int nTarget = (int)a_cTarget;
    		// Special mode covers every char below 0x3130 that is not an ASCII digit or letter.
    		// For example, space (0x20) and '@' (0x40) pass, while Hangul never does.
    		bChecked = (nTarget < 0x0030 || (nTarget > 0x0039 && nTarget < 0x0041)
    			|| (nTarget > 0x005A && nTarget < 0x0061)
    			|| (nTarget>0x007A && nTarget < 0x3130));
    		return bChecked;
    	}
    	return false;
    }
    
}
