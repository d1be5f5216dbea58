package androidx.coordinatorlayout;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static int coordinatorLayoutStyle = 2130968923;
        public static int keylines = 2130969232;
        public static int layout_anchor = 2130969244;
        public static int layout_anchorGravity = 2130969245;
        public static int layout_behavior = 2130969246;
        public static int layout_dodgeInsetEdges = 2130969295;
        public static int layout_insetEdge = 2130969305;
        public static int layout_keyline = 2130969306;
        public static int statusBarBackground = 2130969691;
    }

    public static final class id {
        private id() {}

        public static int bottom = 2131361905;
        public static int end = 2131362034;
        public static int left = 2131362181;
        public static int none = 2131362322;
        public static int right = 2131362400;
        public static int start = 2131362475;
        public static int top = 2131362531;
    }

    public static final class style {
        private style() {}

        public static int Widget_Support_CoordinatorLayout = 2132018345;
    }

    public static final class styleable {
        private styleable() {}

        public static int[] CoordinatorLayout = {2130969232, 2130969691};
        public static int CoordinatorLayout_keylines = 0;
        public static int CoordinatorLayout_statusBarBackground = 1;
        public static int[] CoordinatorLayout_Layout = {16842931, 2130969244, 2130969245, 2130969246, 2130969295, 2130969305, 2130969306};
        public static int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static int CoordinatorLayout_Layout_layout_anchor = 1;
        public static int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static int CoordinatorLayout_Layout_layout_behavior = 3;
        public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static int CoordinatorLayout_Layout_layout_keyline = 6;
    }
}
