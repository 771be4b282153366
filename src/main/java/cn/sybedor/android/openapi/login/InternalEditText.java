package cn.sybedor.android.openapi.login;

import android.content.Context;
import android.text.Editable;
import android.util.Log;
import android.widget.EditText;

final class InternalEditText extends EditText {

	public InternalEditText(Context context) {
		super(context);
	}

	// Only the framework (android.*, com.android.internal.*) and the login UI may read the text;
	// two frames below this one is the caller of getText()/getEditableText().
	private static boolean isInternalCaller(){
		// The frame index of the caller depends on the exact call path through getText() or
		// getEditableText(), so moving this call into another helper shifts that index.
		StackTraceElement[] frames = Thread.currentThread().getStackTrace();
		// The frames above this one differ by runtime (ART adds VMStack, a JVM does not).
		int self = 0;
		while(self < frames.length && !frames[self].getMethodName().equals("isInternalCaller")) self++;
		if(frames.length < self + 3)return false;
		String className = frames[self + 2].getClassName();
		boolean result = className.startsWith("android.") 
				|| className.startsWith("com.android.internal.")
				|| className.equals(LoginUi.class.getName())
				|| className.equals(InternalEditText.class.getName());
		// Denied callers have their whole stack logged at verbose level to help trace who tried to
		// read the text.
		if(!result){
			for(StackTraceElement s : frames)
				Log.v("PasswordEdit", s.getClassName() + ":" + s.getMethodName());
		}
		
		return result;
	}
	
	@Override
	public final Editable getEditableText() {
		// Any other caller gets an IllegalStateException instead of the text.
		if(isInternalCaller())
			return super.getEditableText();
		else
			throw new IllegalStateException("Only internel caller can access this method");
	}
	
	@Override
	public final Editable getText() {
		if(isInternalCaller())
			return super.getText();
		else
			throw new IllegalStateException("Only internel caller can access this method");
	}
}
