/*
 * Models an elliptical arc around the centre vertex vc that runs from v1 to v2, with v3 as an
 * optional extra point on the ellipse. update() derives the major and minor axis vectors and the
 * start and end angles mina and maxa, and mu from 0 to 1 maps linearly onto that angle range. When
 * v1 and v2 coincide or the fit degenerates, linear is set and interpolate blends straight from v1
 * to v2. The vertices are held by reference, so update() has to run again after they move.
 */
package gui.main.tools.vgeo;

import gui.kernel.plot.ViewPane;
import gui.util.RVect;

import java.awt.Color;

// elliptical arc around a center vertex, defined by 2 or 3 further vertices

class EllipseArc
{
    /**
     * When true, interpolate blends straight between v1 and v2, and mina, maxa and radrat2 may
     * hold values from an earlier update.
     */
    boolean linear;
    RVect major = new RVect();
    RVect minor = new RVect();

    GeoVertex vc, v1, v2, v3;
    /**
     * Start and end angles for v1 and v2, plus the squared ratio of major to minor length that
     * getMu(RVect) uses.
     */
    float mina, maxa, radrat2;

    public EllipseArc(GeoVertex vc, GeoVertex v1, GeoVertex v2, GeoVertex v3)
    {
        this.vc = vc;
        this.v1 = v1;
        this.v2 = v2;
        this.v3 = v3;
        update();
    }

    public EllipseArc(EllipseArc o)
    {
        this.vc = o.vc;
        this.v1 = o.v1;
        this.v2 = o.v2;
        this.v3 = o.v3;
        update();
    }

    /**
     * Signed: negative when the arc runs from a larger to a smaller angle.
     */
    public float getArcAngle()
    {
        return maxa - mina;
    }

    // mu in range 0..1
    public float getAngle(float mu)
    {
        if (major == null)
            update();

        return mina + (maxa - mina) * mu;
    }

    // inverse of getAngle
    public float getMu(float angmu)
    {
        if (major == null)
            update();

        // Divides by zero when mina equals maxa.
        return (angmu - mina) / (maxa - mina);
    }


    // compute offset from mina as 0 base
    public float getMu(RVect p)
    {
        if (major == null)
            update();

        RVect v = new RVect();
        v.add(p, vc.pos, 1, -1);
        float cosa = major.dot(v);
        float sina = minor.dot(v) * radrat2;
        return getMu((float) Math.atan2(sina, cosa)); // result is -PI to PI
    }

    public RVect interpolate(float mu)
    {
        RVect pos = new RVect();
        if (linear)
            pos.add(v1.pos, v2.pos, 1 - mu, mu);
        else {
            float angle = getAngle(mu);
            float cosa = (float) Math.cos(angle);
            float sina = (float) Math.sin(angle);
            // pos = vc + major*cos + minor*sin, a point on the ellipse for that angle.
            pos.add(vc.pos, major, minor, 1, cosa, sina);
        }
        return pos;
    }

    public void drawAxes(ViewPane mvp)
    {
        RVect p = new RVect();
        p.add(vc.pos, major, 1, 1);
        mvp.viewport.g.setColor(Color.yellow);
        mvp.viewport.drawArrow(vc.pos, p);

        p.add(vc.pos, minor, 1, 1);
        mvp.viewport.g.setColor(Color.magenta);
        mvp.viewport.drawArrow(vc.pos, p);
    }

    public void update()
    {
        RVect v = new RVect();
        RVect tv1 = new RVect();
        RVect tv2 = new RVect();
        RVect tv3;

        linear = v1.pos.dist(v2.pos) < .0001;
        if (linear)
            return;

        v.add(v1.pos, vc.pos, 1, -1);
        tv1.add(v2.pos, vc.pos, 1, -1);
        if (v3 == null)
            tv2 = v;
        else
            tv2.add(v3.pos, vc.pos, 1, -1);

        float avec = v.abs();
        float bvec = tv1.abs();
        float cvec = tv2.abs();

        // the longest of the three vectors becomes the major axis

        RVect temp;

        // The .9999 factor lets a nearly equal earlier vector win the major axis; temp becomes
        // another vector used to fit the minor length.
        if (avec > bvec * .9999f && avec > cvec * .9999f) {
            major = v;
            temp = tv1;
        } else if (bvec > cvec * .9999f) {
            major = tv1;
            temp = v;
        } else {
            major = tv2;
            temp = tv1;
        }

        float maja = major.abs();
        major.scale(1 / maja);
        // minor is a unit vector perpendicular to major, taken from crossz.
        minor.crossz(major);

        float atemp = major.dot(temp);
        float btemp = minor.dot(temp);
        // For a point with major part x and minor part y, x²/a²+y²/b²=1 gives b=|y|/sqrt(1-x²/a²);
        // for a=2 and temp at (1,1.5), minb2=.75 and minb≈1.732.
        float minb2 = 1 - atemp * atemp / (maja * maja);     // b2 = (1 - a2 / a*a)
        linear = (minb2 <= 0) || (btemp == 0);
        if (linear)
            return;

        float minb = (float) (Math.abs(btemp) / Math.sqrt(minb2));

        // The vector chosen as major lies at angle 0; otherwise atan2(y·a, x·b) equals atan2(y/b,
        // x/a), the ellipse angle of v.
        if (major == v)
            mina = 0;
        else {
            atemp = major.dot(v);
            btemp = minor.dot(v);
            minb2 = 1 - atemp * atemp / (maja * maja);     // b2 = (1 - a2 / a*a)
            linear = (minb2 <= 0) || (btemp == 0);
            if (!linear)
                mina = (float) Math.atan2(btemp * maja, atemp * minb);
        }

        if (major == tv1)
            maxa = 0;
        else {
            atemp = major.dot(tv1);
            btemp = minor.dot(tv1);
            minb2 = 1 - atemp * atemp / (maja * maja);     // b2 = (1 - a2 / a*a)
            // The earlier linear result is ORed in, so a degenerate start or end angle makes the
            // whole arc linear.
            linear = linear || (minb2 <= 0) || (btemp == 0);
            if (!linear)
                maxa = (float) Math.atan2(btemp * maja, atemp * minb);
        }

        if (!linear) {
            // restore axis lengths and keep the squared major/minor ratio
            major.scale(maja);
            // Axes get back their real lengths, so interpolate and getMu can use major and minor
            // directly.
            minor.scale(minb);

            radrat2 = maja * maja / (minb * minb);
        }
    }
}
