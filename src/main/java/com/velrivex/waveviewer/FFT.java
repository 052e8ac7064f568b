package com.velrivex.waveviewer;

public class FFT {


	/**
	 * Twiddles are cos+i·sin of a positive angle when fwd is true; butterflies run first, then the
	 * bit-reversal reorder.
	 */
	public boolean fft1   (double[] rex,
			double[] imx,
			int      nfft,
			int      iPowerOf2,
			boolean  fwd      )
	{
		/*
		 *	In-place radix-2 complex FFT of "nfft" points. rex[ ] holds the real parts and imx[ ] holds
		 * the imaginary parts, and the result is stored back into them.
		 *	If "fwd" is false the result is scaled by 1/nfft.
		 *	Returns false if nfft is less than 2 or is not 2^iPowerOf2, otherwise true.
		 *
		 */
		int left,right,half,top,bottom,k,i,j,n;
		double t;
		double angleStep;         /* angle increments */
		double angle;             /* working angle */
		double w_real, w_imag;    /* real and imag parts of the twiddle factor */
		double delta_real;        /* temp storage */
		double delta_imag;        /* temp storage */
		

		if (nfft < 2)
			return false;

		// Derives floor(log2 nfft): 1024 gives 10. A non-power of two then fails the check below.
		if (iPowerOf2 <= 0){ // derive the exponent from nfft
			iPowerOf2 = 0;
			k=nfft;
			while ((k=k/2) != 0)
				iPowerOf2++;
		}

		n=1;
		for (k=0; k<iPowerOf2; k++){
			n *= 2;
		}

		if (nfft != n) return false;    /* Check to see if we have a power of 2 */

		/*
		 *	"angleStep" is doubled at the start of each stage pass
		 *
		 */
		angleStep = (fwd ? 3.14159265359 : -3.14159265359) / nfft;

		right = nfft;      /* "right" is the size of a block */

		/*
		 *	compute the FFT stage by stage
		 *
		 */
		for ( k = 0; k < iPowerOf2; k++){

			half = right / 2;         /* distance between butterfly pairs */
			angleStep *= 2.0;
			// left starts at -right so top = block start + j within each block of size right.
			left = -right;

			for ( j = 0; j < half; j++){

				angle = j * angleStep;
				w_real = Math.cos(angle);
				w_imag = Math.sin(angle);

				for( i = right; i <= nfft; i+=right){
					top = i + left;
					bottom = top + half;

					delta_real = rex[top] - rex[bottom];
					delta_imag = imx[top] - imx[bottom];
					rex[top] += rex[bottom];
					imx[top] += imx[bottom];
					rex[bottom] = delta_real * w_real - delta_imag * w_imag;
					imx[bottom] = delta_imag * w_real + delta_real * w_imag;
				} /* i */

				left++;

			}/* j */

			right = half;

		}/* k */

		/*
		 *	Bit-reversal reordering of the result
		 *
		 */
		half = nfft / 2;
		j = half;

		for(i = 1; i < nfft - 1; i++) {
			// j is the bit-reversed index of i; swapping only when i < j keeps pairs from being
			// swapped back. Indices 0 and nfft-1 map to themselves.
			if(i < j ) {
				t = rex[i];
				rex[i]=rex[j];
				rex[j]=t;
				t = imx[i];
				imx[i]=imx[j];
				imx[j]=t;
			}

			k = half;
			while (k <= j) {
				j -= k;
				k /= 2;
			}
			j += k;

		}

		/*
		 *	Scaling by 1/nfft
		 *
		 */
		if ( !fwd ) {
			double scal;
			scal = 1.0 / nfft;
			for ( i = 0; i < nfft; i++) {
				rex[i] *= scal;
				imx[i] *= scal;
			}/* i */
		}

		return true;
		}

	public int GetNBlock(int nSignal, int nfft, int novrlap) {
		// input    nSignal - total sample points
		//          nfft    - block length
		//          novrlap - shift between the starts of 2 blocks
		
		int startpt, nblock;

		startpt = 0;
		nblock  = 0;

		// novrlap must be positive or this never ends when nfft <= nSignal. The extra count covers
		// the final partial block: 1000 samples, nfft 256, shift 128 gives 6 full + 1 = 7.
		while (startpt + nfft <= nSignal) {
			startpt += novrlap;
			++nblock;
		}
		++nblock;

		return nblock;
	}

    public int get_nfft(int nSignal, int MULTLVL) {
        int nfft;

        // Smallest power of two >= nSignal, at least 8, times MULTLVL: 1000 gives 1024. The
        // product must stay within int range.
        if (nSignal <= 8)        nfft = MULTLVL * 8;
        else if (nSignal <= 16)       nfft = MULTLVL * 16;  
        else if (nSignal <= 32)       nfft = MULTLVL * 32;
        else if (nSignal <= 64)       nfft = MULTLVL * 64;
        else if (nSignal <= 128)      nfft = MULTLVL * 128;
        else if (nSignal <= 256)      nfft = MULTLVL * 256;
        else if (nSignal <= 512)      nfft = MULTLVL * 512;
        else if (nSignal <= 1024)     nfft = MULTLVL * 1024;
        else if (nSignal <= 2048)     nfft = MULTLVL * 2048;
        else if (nSignal <= 4096)     nfft = MULTLVL * 4096;
        else if (nSignal <= 8192)     nfft = MULTLVL * 8192;
        else if (nSignal <= 16384)    nfft = MULTLVL * 16384;
        else if (nSignal <= 32768)    nfft = MULTLVL * 32768;
        else if (nSignal <= 65536)    nfft = MULTLVL * 65536;
        else if (nSignal <= 131072)   nfft = MULTLVL * 131072;
        else if (nSignal <= 262144)   nfft = MULTLVL * 262144;
        else if (nSignal <= 524288)   nfft = MULTLVL * 524288;
        else if (nSignal <= 1048576)  nfft = MULTLVL * 1048576;
        else if (nSignal <= 2097152)  nfft = MULTLVL * 2097152;
        else if (nSignal <= 4194304)  nfft = MULTLVL * 4194304;
        else if (nSignal <= 8388608)  nfft = MULTLVL * 8388608;
        else if (nSignal <= 16777216) nfft = MULTLVL * 16777216;
        else if (nSignal <= 33554432) nfft = MULTLVL * 33554432;
        else if (nSignal <= 67108864) nfft = MULTLVL * 67108864;
        else if (nSignal <= 134217728)nfft = MULTLVL * 134217728;
        else if (nSignal <= 268435456)nfft = MULTLVL * 268435456;
        else                          nfft = MULTLVL * 536870912;

        return nfft;
    }
	
}
