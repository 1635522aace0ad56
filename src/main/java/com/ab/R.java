package com.ab;

public final class R {
	public static final class color {
		//透明色
		public static final int touming=0x7f070000;
	}
	
    public static final class drawable {
        public static final int ic_launcher = 0x7f020049;
    }    
    public static final class string {
        public static final int app_name = 0x7f060000;
    }
}
