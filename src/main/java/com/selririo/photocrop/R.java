package com.selririo.photocrop;

public final class R {
    private R() {}

    public static final class attr {
        public static final int borderColor = 2130968669;
        public static final int cornerRadius = 2130968816;
        public static final int drawCircle = 2130968862;
        public static final int guideLines = 2130968960;
        public static final int length = 2130969102;
        public static final int marginSide = 2130969128;
        public static final int marginTop = 2130969129;
        public static final int maxWidth = 2130969166;
        public static final int minWidth = 2130969173;
        public static final int overlayColor = 2130969207;

        private attr() {}
    }

    public static final class string {
        public static final int app_name = 2131689502;

        private string() {}
    }

    public static final class styleable {
        public static final int CropOverlayView_borderColor = 0;
        public static final int CropOverlayView_cornerRadius = 1;
        public static final int CropOverlayView_drawCircle = 2;
        public static final int CropOverlayView_guideLines = 3;
        public static final int CropOverlayView_length = 4;
        public static final int CropOverlayView_marginSide = 5;
        public static final int CropOverlayView_marginTop = 6;
        public static final int CropOverlayView_maxWidth = 7;
        public static final int CropOverlayView_minWidth = 8;
        public static final int CropOverlayView_overlayColor = 9;
        public static final int[] CropOverlayView = {2130968669, 2130968816, 2130968862, 2130968960, 2130969102,
                2130969128, 2130969129, 2130969166, 2130969173, 2130969207};

        private styleable() {}
    }
}
