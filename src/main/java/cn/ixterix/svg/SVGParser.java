package cn.ixterix.svg;

import android.graphics.Path;

/**
 * Turns SVG path data (the "d" attribute) into an android.graphics.Path. All commands are read,
 * absolute and relative: M L H V C S Q T A Z. Arcs are drawn as cubic curves.
 */
public class SVGParser {

    public static Path parsePath(String pathData) {
        Path path = new Path();
        PathReader reader = new PathReader(pathData);
        // current point, start of the subpath, and the last control point for S and T
        float x = 0, y = 0;
        float startX = 0, startY = 0;
        float ctrlX = 0, ctrlY = 0;
        char cmd = 0;
        char prevCmd = 0;
        while (reader.skipSeparators()) {
            char c = reader.peek();
            if (PathReader.isCommand(c)) {
                reader.next();
                cmd = c;
            } else if (cmd == 0 || cmd == 'Z' || cmd == 'z') {
                throw new SVGParseException("Unexpected '" + c + "' at " + reader.pos + " in path: " + pathData);
            } else if (cmd == 'M') {
                // further coordinate pairs after a moveto are linetos
                cmd = 'L';
            } else if (cmd == 'm') {
                cmd = 'l';
            }
            boolean relative = Character.isLowerCase(cmd);
            float ox = relative ? x : 0;
            float oy = relative ? y : 0;
            char type = Character.toUpperCase(cmd);
            switch (type) {
                case 'M':
                    x = ox + reader.number();
                    y = oy + reader.number();
                    path.moveTo(x, y);
                    startX = x;
                    startY = y;
                    break;
                case 'L':
                    x = ox + reader.number();
                    y = oy + reader.number();
                    path.lineTo(x, y);
                    break;
                case 'H':
                    x = ox + reader.number();
                    path.lineTo(x, y);
                    break;
                case 'V':
                    y = oy + reader.number();
                    path.lineTo(x, y);
                    break;
                case 'C':
                case 'S': {
                    float x1, y1;
                    if (type == 'C') {
                        x1 = ox + reader.number();
                        y1 = oy + reader.number();
                    } else if (prevCmd == 'C' || prevCmd == 'S') {
                        // reflection of the previous second control point
                        x1 = 2 * x - ctrlX;
                        y1 = 2 * y - ctrlY;
                    } else {
                        x1 = x;
                        y1 = y;
                    }
                    float x2 = ox + reader.number();
                    float y2 = oy + reader.number();
                    float ex = ox + reader.number();
                    float ey = oy + reader.number();
                    path.cubicTo(x1, y1, x2, y2, ex, ey);
                    ctrlX = x2;
                    ctrlY = y2;
                    x = ex;
                    y = ey;
                    break;
                }
                case 'Q':
                case 'T': {
                    float qx, qy;
                    if (type == 'Q') {
                        qx = ox + reader.number();
                        qy = oy + reader.number();
                    } else if (prevCmd == 'Q' || prevCmd == 'T') {
                        qx = 2 * x - ctrlX;
                        qy = 2 * y - ctrlY;
                    } else {
                        qx = x;
                        qy = y;
                    }
                    float ex = ox + reader.number();
                    float ey = oy + reader.number();
                    path.quadTo(qx, qy, ex, ey);
                    ctrlX = qx;
                    ctrlY = qy;
                    x = ex;
                    y = ey;
                    break;
                }
                case 'A': {
                    float rx = reader.number();
                    float ry = reader.number();
                    float rotation = reader.number();
                    boolean largeArc = reader.flag();
                    boolean sweep = reader.flag();
                    float ex = ox + reader.number();
                    float ey = oy + reader.number();
                    arcTo(path, x, y, ex, ey, rx, ry, rotation, largeArc, sweep);
                    x = ex;
                    y = ey;
                    break;
                }
                case 'Z':
                    path.close();
                    x = startX;
                    y = startY;
                    break;
                default:
                    throw new SVGParseException("Unknown command '" + cmd + "' in path: " + pathData);
            }
            prevCmd = type;
        }
        return path;
    }

    /**
     * Elliptical arc from (x0, y0) to (x, y), following the endpoint-to-centre conversion of the
     * SVG specification, drawn as one cubic curve per quarter turn at most.
     */
    private static void arcTo(Path path, float x0, float y0, float x, float y, float rx, float ry,
                              float angle, boolean largeArc, boolean sweep) {
        if (x0 == x && y0 == y) {
            return;
        }
        if (rx == 0 || ry == 0) {
            path.lineTo(x, y);
            return;
        }
        double rX = Math.abs(rx);
        double rY = Math.abs(ry);
        double phi = Math.toRadians(angle % 360);
        double cos = Math.cos(phi);
        double sin = Math.sin(phi);
        // start point in the ellipse's own axes, relative to the chord's midpoint
        double dx2 = (x0 - x) / 2.0;
        double dy2 = (y0 - y) / 2.0;
        double x1 = cos * dx2 + sin * dy2;
        double y1 = -sin * dx2 + cos * dy2;
        // radii too small for the chord are scaled up
        double lambda = (x1 * x1) / (rX * rX) + (y1 * y1) / (rY * rY);
        if (lambda > 1) {
            double s = Math.sqrt(lambda);
            rX *= s;
            rY *= s;
        }
        double rx2 = rX * rX;
        double ry2 = rY * rY;
        double num = rx2 * ry2 - rx2 * y1 * y1 - ry2 * x1 * x1;
        double den = rx2 * y1 * y1 + ry2 * x1 * x1;
        double coef = Math.sqrt(Math.max(0, num / den)) * (largeArc == sweep ? -1 : 1);
        double cxp = coef * rX * y1 / rY;
        double cyp = -coef * rY * x1 / rX;
        double cx = cos * cxp - sin * cyp + (x0 + x) / 2.0;
        double cy = sin * cxp + cos * cyp + (y0 + y) / 2.0;
        double ux = (x1 - cxp) / rX;
        double uy = (y1 - cyp) / rY;
        double vx = (-x1 - cxp) / rX;
        double vy = (-y1 - cyp) / rY;
        double theta = Math.atan2(uy, ux);
        double delta = Math.atan2(ux * vy - uy * vx, ux * vx + uy * vy);
        if (!sweep && delta > 0) {
            delta -= 2 * Math.PI;
        } else if (sweep && delta < 0) {
            delta += 2 * Math.PI;
        }
        int segments = (int) Math.ceil(Math.abs(delta) / (Math.PI / 2) - 1e-7);
        if (segments < 1) {
            segments = 1;
        }
        double step = delta / segments;
        double t = 4.0 / 3.0 * Math.tan(step / 4);
        for (int i = 0; i < segments; i++) {
            double a1 = theta + i * step;
            double a2 = a1 + step;
            double cos1 = Math.cos(a1), sin1 = Math.sin(a1);
            double cos2 = Math.cos(a2), sin2 = Math.sin(a2);
            // control points on the unit circle, then mapped onto the ellipse
            double p1x = cos1 - t * sin1, p1y = sin1 + t * cos1;
            double p2x = cos2 + t * sin2, p2y = sin2 - t * cos2;
            float c1x = (float) (cx + rX * p1x * cos - rY * p1y * sin);
            float c1y = (float) (cy + rX * p1x * sin + rY * p1y * cos);
            float c2x = (float) (cx + rX * p2x * cos - rY * p2y * sin);
            float c2y = (float) (cy + rX * p2x * sin + rY * p2y * cos);
            float ex, ey;
            if (i == segments - 1) {
                ex = x;
                ey = y;
            } else {
                ex = (float) (cx + rX * cos2 * cos - rY * sin2 * sin);
                ey = (float) (cy + rX * cos2 * sin + rY * sin2 * cos);
            }
            path.cubicTo(c1x, c1y, c2x, c2y, ex, ey);
        }
    }

    /**
     * Reads numbers, flags and command letters from path data. Numbers may be separated by
     * whitespace, one comma, a sign ("1-2") or a second point ("1.5.5").
     */
    private static class PathReader {
        private final String s;
        private final int length;
        int pos;

        PathReader(String s) {
            this.s = s;
            this.length = s.length();
        }

        static boolean isCommand(char c) {
            return "MmLlHhVvCcSsQqTtAaZz".indexOf(c) >= 0;
        }

        /**
         * Skips whitespace and commas, and tells whether anything is left.
         */
        boolean skipSeparators() {
            while (pos < length) {
                char c = s.charAt(pos);
                if (c == ' ' || c == ',' || c == '\t' || c == '\n' || c == '\r' || c == '\f') {
                    pos++;
                } else {
                    return true;
                }
            }
            return false;
        }

        char peek() {
            return s.charAt(pos);
        }

        char next() {
            return s.charAt(pos++);
        }

        float number() {
            if (!skipSeparators()) {
                throw new SVGParseException("Path data ends where a number is expected: " + s);
            }
            int start = pos;
            if (s.charAt(pos) == '+' || s.charAt(pos) == '-') {
                pos++;
            }
            int digits = skipDigits();
            if (pos < length && s.charAt(pos) == '.') {
                pos++;
                digits += skipDigits();
            }
            if (digits == 0) {
                throw new SVGParseException("Number expected at " + start + " in path: " + s);
            }
            if (pos < length && (s.charAt(pos) == 'e' || s.charAt(pos) == 'E')) {
                int mark = pos;
                pos++;
                if (pos < length && (s.charAt(pos) == '+' || s.charAt(pos) == '-')) {
                    pos++;
                }
                if (skipDigits() == 0) {
                    // not an exponent after all
                    pos = mark;
                }
            }
            return Float.parseFloat(s.substring(start, pos));
        }

        /**
         * Arc flags are a single 0 or 1 and need no separator ("a5 5 0 014 4").
         */
        boolean flag() {
            if (!skipSeparators()) {
                throw new SVGParseException("Path data ends where an arc flag is expected: " + s);
            }
            char c = next();
            if (c == '0') {
                return false;
            } else if (c == '1') {
                return true;
            }
            throw new SVGParseException("Arc flag expected at " + (pos - 1) + " in path: " + s);
        }

        private int skipDigits() {
            int count = 0;
            while (pos < length && s.charAt(pos) >= '0' && s.charAt(pos) <= '9') {
                pos++;
                count++;
            }
            return count;
        }
    }
}
