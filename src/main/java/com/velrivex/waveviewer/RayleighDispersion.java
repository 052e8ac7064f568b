/*
 * Computes Rayleigh-wave phase velocity, group velocity, amplitude and ellipticity at each
 * requested frequency for a layered 1D velocity model. setVelocityModel copies thickness, Vs, Vp
 * and density into 1-based arrays that the other methods share. getDispersionCurve then chooses a
 * phase-velocity search range and step and calls Rayrob. Rayrob scans phase velocity upward until
 * y[5] from raymrxf_new changes sign, refines that root, and calls raymrxf_new again with
 * derivatives to fill the PhaseVelocityData entries.
 */
package com.velrivex.waveviewer;

public class RayleighDispersion
{
	/**
	 * Capacity of the layer arrays. Index 0 is unused and setVelocityModel rejects nLayer >=
	 * LMAX-1, so at most 98 layers are accepted.
	 */
	static final int LMAX=100;
	/**
	 * Mode capacity of the per-frequency root table in Rayrob, which holds MAX_MODE+1 entries per
	 * row.
	 */
	static final int MAX_MODE = 501;

	int		iUnit = StandardData.UNIT_METRIC; // meters or feet
	private int		nLayer=0;
	/**
	 * Per-layer arrays indexed 1..nLayer. Index nLayer is treated as the half-space by
	 * raymrxf_new, and its thickness is never read.
	 */
	private double []hh= new double[LMAX];
	private double []rho=new double[LMAX];
	private double []vs=new double[LMAX];
	private double []vp=new double[LMAX];
	boolean	bVelocityModel=false;
	
	/**
	 * Divisor for the search step: dc = 10/50 = 0.2 in metric units, or 32.8/50 = 0.656 in feet.
	 */
	double cResolution = 50.0f;	// assume a accuracy of 1/50 (2%)
	
	boolean getDispersionCurve(int nFreq, PhaseVelocityData [] FV, VelocityModel1D Vm)
	{
		if(nFreq <= 0 || Vm.nLayer <=0)
			return false;
	
		if(!setVelocityModel(Vm))
		{
			return false;
		}
	   
		double dc, eps=0.05;
		double cmin,cmax;
		double feet = 10.;
		
		if(iUnit==StandardData.UNIT_FEET)
			feet = 32.8;
		
	    // Example: Vs from 200 to 800 gives a search from 180 up to 810 in steps of 0.2, which is
	    // at most 3150 steps per frequency.
	    cmin=Vm.getMinVs()*0.9;
	    cmax=Vm.getMaxVs() + feet;
		dc = feet / cResolution;	// phase velocity search step
		
		double [][] dc_NM= new double[6][nFreq+1];
		
		// Rayrob searches modes 0..isprem, so only the fundamental mode is sought.
		int isprem = 0;	// highest mode index to search
	  	Rayrob(cmin,cmax,dc,eps,dc_NM,nFreq,isprem,FV);
		
		return true;
	}

	boolean setVelocityModel(VelocityModel1D Vm)
	{
		if(Vm.nLayer >= LMAX-1)
			return	false;

		nLayer = Vm.nLayer;
		
		Layer Lay;
		// The copy is shifted to start at index 1, so the last model layer lands at index nLayer
		// and becomes the half-space.
		for (int i=1; i<=nLayer; i++)
		{
			Lay = Vm.mLayers.get(i-1);
				
			vs[i] = Lay.SVelocity;
			hh[i] = Lay.Thickness;
			// setVpAndDensity runs on the model's Layer before PVelocity and Density are read
			// here.
			if(Lay.PVelocity <= 0.0)
				Lay.setVpAndDensity(true);	// estimate Vp and density when Vp is not set

			vp[i] = Lay.PVelocity;
			rho[i] = Lay.Density;
		}
		bVelocityModel = true;
		return true;
	}

	static final double		_EPS = 1e-10;
	static final int		RAY_OK = 0;
	static final int		RAY_BADINPUT = -90;
	static final int		RAY_BADMODEL = -92;


	/**
	 * Evaluates the secular function at angular frequency omega and phase velocity c. It starts a
	 * 5-component vector from the half-space and multiplies it by a layer matrix for each layer
	 * from nLayer-1 up to 1; a zero of the final y[5] marks a dispersion root. With nderiv>0 it
	 * also propagates dy1 (matrix mat1), and with nderiv>1 it propagates dy2 (matrix mat2). Only
	 * nderiv==2 writes u, y3 and a into Newmat. The half-space checks return before y is written.
	 */
	int raymrxf_new(double omega, double c, int nderiv, double [] y, double [] dy1, double [] dy2, MatrixElement Newmat )
	{
		int i, i1, i3, i4; 
		double sum;

		double [] yin = new double[6];
		double [] dy1in =new double[6];
		double [] dy2in =new double[6];
	    double [][]mat=new double[6][6];
	    double [][]mat1=new double[6][6];
	    double [][]mat2=new double[6][6];

		int lmax=nLayer;

		if ((lmax <= 0) || (omega <= 0.) || (c <=0.)) 
			return RAY_BADINPUT;

		/* wavenumber */
		double xkcmin = omega/c;

		if ((rho[lmax] <= 0.) || (vp[lmax] <= 0.) || (vs[lmax] <= 0.)) 
			return RAY_BADMODEL;

		/* Dimensionless phase vel */
		double eta_r = c/vp[lmax];
		double zeta_r = c/vs[lmax];

		double beta2 = 2./(zeta_r*zeta_r);
		double a = (1.0+eta_r)*(1.0-eta_r);
		double b = (1.0+zeta_r)*(1.0-zeta_r);

		// a = 1-(c/vp)^2 and b = 1-(c/vs)^2, so a c at or above either half-space velocity is
		// rejected before the square roots are taken.
		if ((b <= 0.0) || (a <= 0.0)) 
			return RAY_BADMODEL;
		
		double sqa = Math.sqrt(a);
		double sqb = Math.sqrt(b);

		y[2] = sqa*sqb-1.0;
		y[1] = rho[lmax]*(1.+beta2*y[2]);
		y[5] = (y[1]*beta2+(beta2-1.0)*rho[lmax])*(-rho[lmax]);
		y[3] = -rho[lmax]*sqa;
		y[4] = -rho[lmax]*sqb;

		if (nderiv > 0) {
			dy1[3] = rho[lmax]*eta_r*eta_r/sqa;
			dy1[4] = rho[lmax]*zeta_r*zeta_r/sqb;
			dy1[2] = -(dy1[4]*sqa+dy1[3]*sqb)/rho[lmax];
			dy1[1] = rho[lmax]*beta2*(dy1[2]-2.*y[2]);
			dy1[5] = rho[lmax]*beta2*(2.*(y[1]+rho[lmax])-dy1[1]);
		}
	
		// Scaling the start vector by _EPS leaves room for growth through many layers. dy2 always
		// starts at zero.
		for (i1=1; i1<=5; i1++) {
			y[i1] *= RayleighDispersion._EPS;
			dy2[i1] = dy1[i1] *= RayleighDispersion._EPS;
			dy2[i1] = 0.;
		}

		/* cos and scaled sin terms of the P (ca, sa) and S (cb, sb) parts, and derivatives of the sin terms */
		double ca = 0., cb = 0., sa = 0., sb = 0., dsb = 0., dsa = 0.;

		for (i=nLayer-1; i>=1; i--) {
			if (rho[i] <= 0.) return RayleighDispersion.RAY_BADMODEL;
			if (vp[i] <= 0.) return RayleighDispersion.RAY_BADMODEL;
			if (vs[i] <= 0.) return RayleighDispersion.RAY_BADMODEL;
	
			/* Dimensionless phase vel */
			eta_r = c/vp[i];
			zeta_r = c/vs[i];

			beta2 = 2./(zeta_r*zeta_r);
			a = (1.0+eta_r)*(1.0-eta_r);
			b = (1.0+zeta_r)*(1.0-zeta_r);

			// kh is the layer thickness times the wavenumber omega/c. arg = a*kh^2 feeds the P
			// pass; arg is then reset to b*kh^2 for the S pass.
			double kh = hh[i]*xkcmin;
			double kh2 = kh*kh;
			double arg = a*kh2;
			double damp = 1.;

			/* first pass for the P part, second for the S part */
			for (i3=1; i3<=2; i3++) {
				double ad = Math.abs(arg);
				double cc, s, ds;
				// For |arg|<=1 the polynomials sh0 and sh1 avoid dividing by a small root.
				// Negative arg uses cos and sin/root. Positive arg uses tanh/root with cc=1, and
				// the cosh factor is folded into damp.
				if (ad <= 1.) {
					s = sh0(arg);
					double q = arg/4.;
					cc = sh0(q)*arg*sh0(q)/2. + 1.;
					ds = nderiv > 0 ? sh1(arg)*kh2 : dsb;
				}
				else {
					double root = Math.sqrt(ad);
					if (arg <= 0.) {
						cc = Math.cos(root);
						s = Math.sin(root)/root;
					}
					else {
						// damp collects 1/cosh of each hyperbolic part and is set to 0 once root
						// exceeds 100.
						if (root > 100.)  damp = 0.;
						if (root <= 100.)  damp /= Math.cosh(root);
						s = Math.tanh(root)/root;
						cc = 1.;
					}
					ds = nderiv > 0 ? kh2/arg*(cc-s) : dsb;
				}
				// Rotating the values through both passes leaves the P results in ca, sa, dsa and
				// the S results in cb, sb, dsb.
				dsa = dsb;
				dsb = ds;
				arg = kh2*b;
				sa = sb;
				sb = s*kh;
				ca = cb;
				cb = cc;
			}

			/* Compute layer matrix */
			double cacb = ca*cb;
			double cacbd = cacb - damp;
			double sasb = sa*sb;
			double sacb = sa*cb;
			double casb = ca*sb;
			double rinv = 1./rho[i];
			double rb2 = rho[i]*beta2;
			double rb2m = rb2 - rho[i];
			double t1 = cacbd - sasb;
			double t1r = rinv*t1;
			double t2 = beta2*t1 + sasb;

			// Only the independent entries are computed first. The later assignments fill the
			// mirrored positions, and column 1 is filled with twice the row-1 entries.
			mat[3][3] = cacb;
			mat[3][4] = a*sasb;
			mat[4][3] = b*sasb;
			mat[2][5] = (t1r + (cacbd - mat[4][3]*a)*rinv)*(-rinv);
			mat[1][5] = mat[2][5]*rb2 + t1r;
			double t3 = mat[1][5]*(-rb2) - t2;
			mat[2][2] = t3 + cacb;
			mat[1][2] = rb2*t3 - rb2m*t2;
			double t4 = rb2*t2 + rb2m*sasb;
			mat[5][2] = mat[1][2]*(-rb2) + rb2m*t4;
			double bcasb = b*casb;
			mat[2][3] = (sacb - bcasb)*rinv;
			mat[1][3] = mat[2][3]*rb2 - sacb;
			mat[4][2] = mat[1][3]*(-rb2) + rb2m*sacb;
			double asacb = a*sacb;
			mat[2][4] = (casb - asacb)*rinv;
			mat[1][4] = mat[2][4]*rb2 - casb;
			mat[3][2] = mat[1][4]*(-rb2) + rb2m*casb;

			mat[3][5] = mat[2][4];
			mat[4][4] = mat[3][3];
			mat[4][5] = mat[2][3];
			mat[5][3] = mat[4][2];
			mat[5][4] = mat[3][2];
			mat[5][5] = mat[2][2];

			mat[1][1] = damp-2.*t3;
			mat[2][1] = 2.*mat[1][5];
			mat[3][1] = 2.*mat[1][4];
			mat[4][1] = 2.*mat[1][3];
			mat[5][1] = 2.*mat[1][2];
	
			/* Propagate */
			for (i4=1; i4<=5; i4++)  yin[i4] = y[i4];
			for (i3=1; i3<=5; i3++) {
				sum = 0.;
				for (i4=1; i4<=5; i4++)  sum += mat[i3][i4]*yin[i4];
				y[i3] = sum;
			}
			if (nderiv > 0) {
				// mat1 is the c-derivative of mat, built in the same pattern. By the product rule,
				// dy1 becomes mat1*yin + mat*dy1.
				double deta = eta_r*-2.*eta_r;
				double dzeta = zeta_r*-2.*zeta_r;
				double dcacb = -kh*(sacb + casb);
				double dsasb = sasb*-2. - (dsa*sb + sa*dsb)*kh;
				double dsacb = -sacb - (sasb + dsa*cb)*kh;
				double dcasb = -casb - (sasb + dsb*ca)*kh;
				double drb2 = rb2*-2.;
				double dt1 = dcacb - dsasb;
				double dt1r = rinv*dt1;
				double dt2 = (dt1 - t1*2.)*beta2 + dsasb;

				mat1[3][3] = dcacb;
				mat1[3][4] = a*dsasb + deta*sasb;
				mat1[4][3] = b*dsasb + dzeta*sasb;
				mat1[2][5] = (dt1r + (dcacb - mat1[4][3]*a - mat[4][3]*deta)*rinv)*(-rinv);
				mat1[1][5] = mat1[2][5]*rb2 + mat[2][5]*drb2 + dt1r;
				double dt3 = mat1[1][5]*(-rb2) - mat[1][5]*drb2 - dt2;
				mat1[2][2] = dt3 + dcacb;
				double t2d = t2*drb2;
				mat1[1][2] = rb2*dt3 + t3*drb2 - rb2m*dt2 - t2d;
				mat1[5][2] = mat1[1][2]*(-rb2) - mat[1][2]*drb2 + (dt2*rb2 + dsasb*rb2m)*rb2m
						+ (t2d + sasb*drb2)*rb2m + t4*drb2;
				mat1[2][3] = (dsacb - b*dcasb - dzeta*casb)*rinv;
				mat1[1][3] = mat1[2][3]*rb2 + mat[2][3]*drb2 - dsacb;
				mat1[4][2] = mat1[1][3]*(-rb2) - mat[1][3]*drb2 + rb2m*dsacb + drb2*sacb;
				mat1[2][4] = (dcasb - dsacb*a - deta*sacb)*rinv;
				mat1[1][4] = mat1[2][4]*rb2 + mat[2][4]*drb2 - dcasb;
				mat1[3][2] = mat1[1][4]*(-rb2) - mat[1][4]*drb2 + dcasb*rb2m + drb2*casb;

				mat1[3][5] = mat1[2][4];
				mat1[4][4] = mat1[3][3];
				mat1[4][5] = mat1[2][3];
				mat1[5][3] = mat1[4][2];
				mat1[5][4] = mat1[3][2];
				mat1[5][5] = mat1[2][2];

				mat1[1][1] = dt3*-2.;
				mat1[2][1] = 2.*mat1[1][5];
				mat1[3][1] = 2.*mat1[1][4];
				mat1[4][1] = 2.*mat1[1][3];
				mat1[5][1] = 2.*mat1[1][2];

				for (i4=1; i4<= 5; i4++) dy1in[i4] = dy1[i4];
				for (i3=1; i3<=5; i3++) {
					sum = 0.;
					for (i4=1; i4<=5; i4++)  {
						sum = sum + mat1[i3][i4]*yin[i4] + mat[i3][i4]*dy1in[i4];
					}
					dy1[i3] = sum;
				}
			}

			// mat2 follows the same pattern for the second derivative vector, and dy2 becomes
			// mat2*yin + mat*dy2.
			if (nderiv > 1) {
				double hc = kh*(asacb + bcasb);
				double hs = kh*(sacb + casb);
				double hx = (cacb + mat[4][3])*kh;
				double hy = kh*(cacb + mat[3][4]);
				double ht1 = hc - hs;
				double ht1r = rinv*ht1;
				double ht2 = beta2*ht1 + hs;

				mat2[3][3] = hc;
				mat2[3][4] = a*hs;
				mat2[4][3] = b*hs;
				mat2[2][5] = (ht1r + (hc - mat2[4][3]*a)*rinv)*(-rinv);
				mat2[1][5] = mat2[2][5]*rb2 + ht1r;
				double ht3 = mat2[1][5]*(-rb2) - ht2;
				mat2[2][2] = ht3 + hc;
				mat2[1][2] = rb2*ht3 - rb2m*ht2;
				mat2[5][2] = mat2[1][2]*(-rb2) + (ht2*rb2 + hs*rb2m)*rb2m;
				mat2[2][3] = (hx - b*hy)*rinv;
				mat2[1][3] = mat2[2][3]*rb2 - hx;
				mat2[4][2] = mat2[1][3]*(-rb2) + rb2m*hx;
				mat2[2][4] = rinv*(hy - a*hx);
				mat2[1][4] = mat2[2][4]*rb2 - hy;
				mat2[3][2] = (-rb2)*mat2[1][4] + rb2m*hy;

				mat2[3][5] = mat2[2][4];
				mat2[4][4] = mat2[3][3];
				mat2[4][5] = mat2[2][3];
				mat2[5][3] = mat2[4][2];
				mat2[5][4] = mat2[3][2];
				mat2[5][5] = mat2[2][2];

				mat2[1][1] = ht3*-2.;
				mat2[2][1] = 2.*mat2[1][5];
				mat2[3][1] = 2.*mat2[1][4];
				mat2[4][1] = 2.*mat2[1][3];
				mat2[5][1] = 2.*mat2[1][2];

				for (i1=1; i1<= 5; i1++) dy2in[i1] = dy2[i1];

				for (i3=1; i3<=5; i3++) {
					sum = 0.;
					for (i4=1; i4<=5; i4++) {
						sum = sum + mat2[i3][i4]*yin[i4] + mat[i3][i4]*dy2in[i4];
						}
					dy2[i3] = sum;
				}
			}	
			// All vectors are rescaled together, so the ratios used below are unchanged.
			if (Math.abs(y[5])*_EPS >= 1.) {
				for (i1=1; i1<=5; i1++) y[i1] *= _EPS;
				if(nderiv > 0) for (i1=1; i1<=5; i1++) dy1[i1] *= _EPS;
				if(nderiv > 1) for (i1=1; i1<=5; i1++) dy2[i1] *= _EPS;
			}
		} /* end of layer loop */

		/* Compute group velocity, ellipticity and amplitude */
		if (nderiv == 2) {
			// Example: dy2[5]/dy1[5] = 0.25 at c=500 gives u = 500/1.25 = 400.
			Newmat.u =c/(1.+dy2[5]/dy1[5]);
			Newmat.y3 = -y[1]/y[3];
			Newmat.a = -y[3]/(omega*c*dy1[5])*xkcmin*xkcmin;
		}

		return RayleighDispersion.RAY_OK;
	}

/**
 * Cubic polynomial used for |x|<=1 as the scaled sine term, and evaluated at x/4 to build the
 * cosine term.
 */
double	sh0(double x)
	{
		return x*((0.0001984*x+0.0083361)*x+0.1666667)+0.9999997;
	}
	
/**
 * Cubic polynomial used for |x|<=1 as the derivative factor of the sine term.
 */
double	sh1(double x)
	{
		return x*((2.2e-05*x+0.0011907)*x+0.0333333)+0.3333333;
	}
	


	/**
	 * For each frequency, Rayrob starts at cmin and steps by dc until y[5] changes sign. It then
	 * narrows the bracket with bisection and secant steps, and stores the root and derived values
	 * per mode. It returns 1 if any root was found, otherwise 0.
	 */
	@SuppressWarnings("null")
	int Rayrob(double cmin, double cmax, double dc,double eps, double [][] Vp, int nper, int isprem,PhaseVelocityData [] FV)
	{
		int i, i0;
		int kount=0, ns1;
		double cLow=0.;

		double f1=0.,f2=0.;
		double [] y = new double[6];
		double [] dy1 =new double[6];
		double [] dy2 =new double[6];

		MatrixElement Newmat = new MatrixElement();
		
	    double [][]dc_Nmax_1=new double[nper+1][MAX_MODE+1];
		for (i=1; i<=nper; i++) dc_Nmax_1[i][0] = cmin;

		/* Period loop */
		double twoPi = Math.atan(1.)*8.;

		for (i=1; i<=nper; i++) {
			double freq=FV[i-1].frequency;
			double w = freq*twoPi;
	
			/* Find eigenvalue loop, modes 0..isprem */
			int jj=0;
			double c0 = dc_Nmax_1[i][jj];
			// NMode stays -1 when no root is bracketed for this frequency.
			FV[i-1].NMode = -1;
			boolean bBracketFound = false;
			while (jj<=isprem) {
	
				int m = jj;
	
				raymrxf_new(w,c0,0,y,dy1,dy2,Newmat);
				double now = y[5];
	
				// Example: (810-180)/0.2 gives 3150 steps.
				ns1 = (int)((cmax - c0)/dc);
	
				f2 = now;
				for (i0=1; i0<=ns1; i0++) {
					cLow = c0;
					c0 = cLow + dc;
					raymrxf_new(w,c0,0,y,dy1,dy2,Newmat);
					now=y[5];
					// A product <= 0 means y[5] changed sign or hit zero between cLow and c0. f1
					// and f2 keep the values at the two ends.
					if (f2*now<=0.) {
						bBracketFound = true;
						f1 = f2;
						f2 = now;
						break;
					}
					f1 = f2;
					f2 = now;
				}
		// if a root is bracketed...
				if(bBracketFound == false)
					break;
	
		// solve for C iteratively.
				double c1 = c0;
				double cold=(cLow+c0)/2.;

				for (i0=1;i0 <= 20;i0++) {
					raymrxf_new(w,cold,0,y,dy1,dy2,Newmat);
					now=y[5];
	
					/* secant bisection */
					if (f1*now<=0.) {
						f2 = now;
						c1=cold;
					}
					else {
						f1 = now;
						cLow=cold;
					}
	
					// A secant step is taken only after four iterations and when the smaller end
					// value is at least a tenth of the larger one; otherwise the step bisects.
					if (!(Math.min(Math.abs(f1),Math.abs(f2))/Math.max(Math.abs(f1),Math.abs(f2))<0.1)
							&& (i0>4)) cold=cLow+(cLow-c1)*(f1/(f2-f1));
					else cold=(cLow+c1)/2.;
	
					// Relative tolerance: with eps=0.05, cLow=400 and c1=415 give 15/400 = 0.0375
					// and stop.
					if (Math.abs(c1-cLow)/cLow < eps) break;
				}
				// The final root comes from linear interpolation between the bracket ends.
				cold=cLow+(cLow-c1)*(f1/(f2-f1));
			/* get group velocity */
				raymrxf_new(w,cold,2,y,dy1,dy2,Newmat);
				dc_Nmax_1[i][m] = cold;
				// Velocities are stored divided by 1000.
				FV[i-1].PhaseVelocity[m] = cold/1000.;
				FV[i-1].GroupVelocity[m] = Newmat.u/1000.;
				FV[i-1].Amplitude[m] = Newmat.a;
				FV[i-1].Ellipticity[m] = Math.abs(Newmat.y3);
				// NMode counts the modes found so far.
				jj = m+1;
				FV[i-1].NMode = jj;
				System.out.printf("Rayrob : i=%d m=%d c=%f a=%f e=%f\n", i,m,FV[i-1].PhaseVelocity[m],FV[i-1].Amplitude[m], FV[i-1].Ellipticity[m]);
				kount=1;

			}
		} /* period loop */

		return(kount);
	}
}
